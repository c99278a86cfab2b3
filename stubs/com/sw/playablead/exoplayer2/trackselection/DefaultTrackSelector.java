// Stand-in for the playable SDK's embedded, renamed video player: its track selector
// (DefaultTrackSelector); the stand-in plays the one video track there is.
package com.sw.playablead.exoplayer2.trackselection;

/**
 * Empty; ExoPlayer's DefaultTrackSelector selects tracks for the renderers.
 */
public class DefaultTrackSelector {
}
