// Stand-in for the playable SDK's embedded, renamed video player: a source played loopCount
// times, each time one window (LoopingMediaSource).
package com.sw.playablead.exoplayer2.d;

public class d implements f {
    public final f source;
    public final int loopCount;

    public d(f source, int loopCount) {
        this.source = source;
        this.loopCount = loopCount;
    }
}
