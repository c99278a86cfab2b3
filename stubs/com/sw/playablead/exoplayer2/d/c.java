// Stand-in for the playable SDK's embedded, renamed video player: one media file
// (ExtractorMediaSource).
package com.sw.playablead.exoplayer2.d;

import android.net.Uri;
import android.os.Handler;

public class c implements f {
    public final Uri uri;

    public c(Uri uri, com.sw.playablead.exoplayer2.f.h dataSourceFactory,
             com.sw.playablead.exoplayer2.b.a.d extractorsFactory, Handler handler, Object listener) {
        this.uri = uri;
    }
}
