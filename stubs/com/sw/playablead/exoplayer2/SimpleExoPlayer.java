// Stand-in for the playable SDK's embedded, renamed video player (a copy of ExoPlayer 2.x that
// can't be had): the player with the members the code calls, playing
// the flattened playlist through Android's MediaPlayer on the view's TextureView. Each item, and
// each loop of a looped item, is one window; states are 1 idle, 3 ready and 4 ended.
package com.sw.playablead.exoplayer2;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.sw.playablead.exoplayer2.source.ConcatenatingMediaSource;
import com.sw.playablead.exoplayer2.source.ExtractorMediaSource;
import com.sw.playablead.exoplayer2.source.LoopingMediaSource;
import com.sw.playablead.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer, MediaPlayer.OnCompletionListener {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<Uri> uris = new ArrayList<>();
    private final List<Integer> loops = new ArrayList<>();
    private int state = 1;
    private boolean playWhenReady;
    private boolean prepared;
    private boolean released;
    private int item;
    private int window;
    private TextureView textureView;
    private Surface surface;
    private int videoWidth;
    private int videoHeight;

    SimpleExoPlayer() {
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                fitVideo();
            }
        });
    }

    /** Playback state. */
    public int getPlaybackState() {
        return state;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Current window. */
    public int getCurrentWindowIndex() {
        return window;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Length of the current window in ms; 0 until it is ready. */
    public long getDuration() {
        // ExoPlayer returns C.TIME_UNSET while the length is unknown, not 0.
        return prepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    /** Flattens the source into a playlist and opens its first item. */
    public void prepare(MediaSource source) {
        uris.clear();
        loops.clear();
        flatten(source, 1);
        if (!uris.isEmpty()) {
            open(0, 0);
        }
    }

    /** A negative position starts the window from 0. */
    public void seekTo(int windowIndex, long positionMs) {
        if (released || uris.isEmpty()) {
            return;
        }
        // ExoPlayer throws IllegalSeekPositionException for a window index outside the playlist;
        // this stub never throws.
        int target = 0;
        while (target < uris.size() - 1 && windowIndex >= startOf(target + 1)) {
            target++;
        }
        if (target != item || !prepared) {
            open(target, windowIndex);
            return;
        }
        window = windowIndex;
        state = 3;
        mediaPlayer.seekTo((int) Math.max(0, positionMs));
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /** Starts or pauses; nothing once released. */
    public void setPlayWhenReady(boolean play) {
        if (released) {
            return;
        }
        playWhenReady = play;
        if (!prepared || state == 4) {
            return;
        }
        if (play) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        if (!released) {
            released = true;
            prepared = false;
            mediaPlayer.release();
        }
    }

    /** The view's TextureView (setVideoTextureView): the video is drawn on it, fitted inside. */
    public void setVideoTextureView(TextureView view) {
        textureView = view;
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (!released) {
                    mediaPlayer.setSurface(surface);
                }
                fitVideo();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                fitVideo();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                surface = null;
                if (!released) {
                    mediaPlayer.setSurface(null);
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    /** A window ended: the next loop of the item, the next item, or the end of the playlist. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (window + 1 < startOf(item) + loops.get(item)) {
            window++;
            mp.seekTo(0);
            mp.start();
        } else if (item + 1 < uris.size()) {
            open(item + 1, window + 1);
        } else {
            state = 4;
        }
    }

    private void flatten(MediaSource source, int times) {
        if (source instanceof ConcatenatingMediaSource) {
            for (MediaSource s : ((ConcatenatingMediaSource) source).sources) {
                flatten(s, times);
            }
        } else if (source instanceof LoopingMediaSource) {
            LoopingMediaSource looped = (LoopingMediaSource) source;
            flatten(looped.source, times * looped.loopCount);
        } else if (source instanceof ExtractorMediaSource) {
            uris.add(((ExtractorMediaSource) source).uri);
            loops.add(times);
        }
    }

    private int startOf(int index) {
        int start = 0;
        for (int i = 0; i < index; i++) {
            start += loops.get(i);
        }
        return start;
    }

    private void open(int index, int atWindow) {
        item = index;
        window = atWindow;
        prepared = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(uris.get(index).toString());
            mediaPlayer.setSurface(surface);
            // MediaPlayer.prepare blocks the calling thread until the item can play; ExoPlayer
            // prepares on its own playback thread and passes through state 2, buffering, which
            // this stub never reports.
            mediaPlayer.prepare();
            prepared = true;
            state = 3;
            if (playWhenReady) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            // A failed item only sets idle here; ExoPlayer also reports the error to its listeners
            // as an ExoPlaybackException.
            state = 1;
        }
    }

    private void fitVideo() {
        if (textureView == null || videoWidth == 0 || videoHeight == 0
                || textureView.getWidth() == 0 || textureView.getHeight() == 0) {
            return;
        }
        float width = textureView.getWidth();
        float height = textureView.getHeight();
        float scale = Math.min(width / videoWidth, height / videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / width, videoHeight * scale / height, width / 2, height / 2);
        textureView.setTransform(matrix);
    }
}
