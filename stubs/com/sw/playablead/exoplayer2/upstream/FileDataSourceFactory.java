// Stand-in for the playable SDK's embedded, renamed video player: its file data source factory
// (FileDataSourceFactory); the stand-in's player opens local files itself.
package com.sw.playablead.exoplayer2.upstream;

public class FileDataSourceFactory {
    /**
     * The listener is ignored; ExoPlayer's factory hands it to each FileDataSource it creates.
     */
    public FileDataSourceFactory(DefaultBandwidthMeter listener) {
    }
}
