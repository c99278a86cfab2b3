// Stand-in for the playable SDK's embedded, renamed video player: its bandwidth meter
// (DefaultBandwidthMeter, given to the data source factory as a transfer listener).
package com.sw.playablead.exoplayer2.upstream;

/**
 * Empty; ExoPlayer's DefaultBandwidthMeter estimates bandwidth from the transfers it is told of.
 */
public class DefaultBandwidthMeter {
}
