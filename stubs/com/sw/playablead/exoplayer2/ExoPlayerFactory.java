// Stand-in for the playable SDK's embedded, renamed video player: its player factory.
package com.sw.playablead.exoplayer2;

import android.content.Context;

import com.sw.playablead.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerFactory {
    /**
     * Ignores both arguments, unlike ExoPlayer's factory, which builds its renderers and track
     * selection from them.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
