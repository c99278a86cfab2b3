// Stand-in for the optional channel SDK ChannelS (outside, not rebuilt), for compiling only: the
// build deletes its class from the app's classes.
package com.statistics.channel;

import android.content.Context;

public class ChannelS {
    public static ChannelS getInstance() { return new ChannelS(); }

    public String getProductId(Context context) { return ""; }
}
