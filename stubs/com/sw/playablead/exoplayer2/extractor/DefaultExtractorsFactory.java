// Stand-in for the playable SDK's embedded, renamed video player: its extractors factory
// (an ExtractorsFactory); the stand-in's player leaves the container to MediaPlayer.
package com.sw.playablead.exoplayer2.extractor;

/**
 * Empty here; ExoPlayer's DefaultExtractorsFactory creates an extractor for each container format.
 */
public class DefaultExtractorsFactory {
}
