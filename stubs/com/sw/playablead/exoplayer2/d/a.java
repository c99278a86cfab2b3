// Stand-in for the playable SDK's embedded, renamed video player: sources played one after the
// other (ConcatenatingMediaSource).
package com.sw.playablead.exoplayer2.d;

public class a implements f {
    public final f[] sources;

    public a(f... sources) {
        this.sources = sources;
    }
}
