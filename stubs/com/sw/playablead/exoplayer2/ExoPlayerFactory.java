// Stand-in for the playable SDK's embedded, renamed video player: its factory
// (ExoPlayerFactory.newSimpleInstance).
package com.sw.playablead.exoplayer2;

import android.content.Context;

import com.sw.playablead.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerFactory {
    public static SimpleExoPlayer a(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
