// Stand-in for the playable SDK's embedded, renamed video player: sources played one after the
// other (ConcatenatingMediaSource).
package com.sw.playablead.exoplayer2.source;

/**
 * Only keeps the sources; ExoPlayer's joins their timelines and prepares each one.
 */
public class ConcatenatingMediaSource implements MediaSource {
    public final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }
}
