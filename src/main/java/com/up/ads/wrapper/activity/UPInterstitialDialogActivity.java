/*
 * Activity that inflates its layout by resource name and finishes when the OK view is clicked.
 */
package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.up.ads.decode.AdConstants;
import com.up.ads.identity.AdResourceHelper;

/** The tip shown once a day after an interstitial closes; OK closes it. */
public class UPInterstitialDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdResourceHelper.getResourceId(this, AdConstants.RES_LAYOUT, "ad_activity_dialog"));
        // findViewById returns null when the layout lacks ad_dialog_ok, so the layout and id names
        // must match the app's resources or this line throws.
        findViewById(AdResourceHelper.getResourceId(this, AdConstants.RES_ID, "ad_dialog_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
