/*
 * Same GET flow as LoadRequest, only aimed at the user-id URL through the url() override.
 */
package com.up.ads.user.request.userid;

import com.up.ads.codec.AdIdRegistry;
import com.up.ads.user.request.load.LoadRequest;

/**
 * Asks the user server for this install's user id.
 */
public class UserIdRequest extends LoadRequest {
    @Override
    protected String url() {
        return AdIdRegistry.URL_USER_ID;
    }
}
