// Stand-in for the playable SDK's embedded, renamed video player: one media file
// (ExtractorMediaSource).
package com.sw.playablead.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.sw.playablead.exoplayer2.extractor.DefaultExtractorsFactory;
import com.sw.playablead.exoplayer2.upstream.FileDataSourceFactory;

public class ExtractorMediaSource implements MediaSource {
    public final Uri uri;

    /**
     * Only the uri is kept; ExoPlayer's loads through the factories and reports load errors to the
     * listener.
     */
    public ExtractorMediaSource(Uri uri, FileDataSourceFactory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler handler, Object listener) {
        this.uri = uri;
    }
}
