// Stand-in for the playable SDK's embedded, renamed video player: a source played loopCount
// times, each time one window (LoopingMediaSource).
package com.sw.playablead.exoplayer2.source;

/**
 * Only records its fields; ExoPlayer's repeats the source's timeline loopCount times.
 */
public class LoopingMediaSource implements MediaSource {
    public final MediaSource source;
    public final int loopCount;

    public LoopingMediaSource(MediaSource source, int loopCount) {
        this.source = source;
        this.loopCount = loopCount;
    }
}
