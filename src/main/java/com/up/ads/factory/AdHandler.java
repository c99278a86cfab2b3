/*
 * Contract for per-placement ad handlers: bind the current ad, init and preload with a Context,
 * load an adapter by key, then show it with a request id.
 */
package com.up.ads.factory;

import android.content.Context;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.model.AdItem;

import java.util.HashSet;

    public interface AdHandler<T extends BaseAdAdapter> {
        void preload(Context context);

        void bind(AdItem ad);

        T load(Context context, String adapterKey, boolean triggerFill);

        HashSet getKeys();
        void init(Context context);
        void show(T ad, String requestId); //实际展示广告
    }
