// Stand-in for the playable SDK's embedded, renamed video player: its media source (MediaSource).
package com.sw.playablead.exoplayer2.source;

/**
 * No methods here, unlike ExoPlayer's MediaSource, which prepares sources and creates periods.
 */
public interface MediaSource {
}
