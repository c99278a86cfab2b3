// Stand-in for the playable SDK's embedded, renamed video player: its view (SimpleExoPlayerView),
// a frame with the TextureView the player draws on, without playback controls.
package com.sw.playablead.exoplayer2.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.sw.playablead.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {
    private final TextureView textureView;

    public SimpleExoPlayerView(Context context) {
        super(context);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * A null player throws here; ExoPlayer's view takes null and detaches the current player.
     */
    public void setPlayer(SimpleExoPlayer player) {
        player.setVideoTextureView(textureView);
    }
}
