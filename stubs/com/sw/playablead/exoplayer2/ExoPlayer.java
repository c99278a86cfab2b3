// Stand-in for the playable SDK's embedded, renamed video player (a copy of ExoPlayer 2.x that
// can't be had): its player interface, with the one member the code calls.
package com.sw.playablead.exoplayer2;

public interface ExoPlayer {
    /** Whether playback goes on when ready. */
    boolean getPlayWhenReady();
}
