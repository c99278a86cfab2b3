// Stand-in for Unity Ads' MetaData (outside, not rebuilt): the values the app sets (its consent)
// are taken and not used further.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
    }

    /**
     * Nothing is stored; Unity Ads' commit saves the set values for its SDK.
     */
    public void commit() {
    }
}
