// Stand-in for the playable SDK's embedded, renamed video player: its factory
// (ExoPlayerFactory.newSimpleInstance).
package com.sw.playablead.exoplayer2;

import android.content.Context;

public class g_2 {
    public static r a(Context context, com.sw.playablead.exoplayer2.e.b trackSelector) {
        return new r();
    }
}
