/*
 * Plays an ad's scene videos as one ExoPlayer playlist and maps player windows back to scenes. The
 * constructor keeps only scenes whose file exists and builds a SceneVideoTimeLine from that same
 * list, and prepare concatenates the matching media sources. start enables playback and asks
 * PlayerStateThread to poll. Each poll calls isPlaying, which reports the end of playback, and
 * updateProgress, which reports scene changes and pauses at end scenes. seekTo takes positions in
 * the model's scene list, which are mapped to playlist positions and then to window indices.
 */
package com.sw.playablead.scene.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.sw.playablead.exoplayer2.ExoPlayer;
import com.sw.playablead.exoplayer2.ExoPlayerFactory;
import com.sw.playablead.exoplayer2.SimpleExoPlayer;
import com.sw.playablead.exoplayer2.extractor.DefaultExtractorsFactory;
import com.sw.playablead.exoplayer2.source.ConcatenatingMediaSource;
import com.sw.playablead.exoplayer2.source.ExtractorMediaSource;
import com.sw.playablead.exoplayer2.source.LoopingMediaSource;
import com.sw.playablead.exoplayer2.source.MediaSource;
import com.sw.playablead.exoplayer2.trackselection.DefaultTrackSelector;
import com.sw.playablead.exoplayer2.ui.SimpleExoPlayerView;
import com.sw.playablead.exoplayer2.upstream.DefaultBandwidthMeter;
import com.sw.playablead.exoplayer2.upstream.FileDataSourceFactory;
import com.sw.playablead.scene.models.PlayableAdModel;
import com.sw.playablead.scene.models.SceneModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScenePlayer implements PlayerControl {
    private PlayerListener listener;
    private PlayableAdModel playableAd;
    private PlayerStateThread stateThread;
    private List<SceneModel> playlist;
    private SimpleExoPlayer exoPlayer;
    private volatile SceneModel currentModel;
    private volatile int scheduledIndex;
    private boolean endNotified;
    /**
     * Window at which updateProgress last paused playback, so each window pauses at most once; -1
     * before any pause.
     */
    private int lastWindow = -1;

    private SceneVideoTimeLine timeLine;

    private SimpleExoPlayerView playerView;

    public ScenePlayer(Context context, PlayableAdModel playableAd) {
        this.playableAd = playableAd;
        this.playlist = new ArrayList<>();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        this.exoPlayer = ExoPlayerFactory.newSimpleInstance(context.getApplicationContext(), trackSelector);
        playerView = new SimpleExoPlayerView(context);
        stateThread = new PlayerStateThread(this);


        // Scenes with an empty title or no file under localPath are left out, so playlist
        // positions may differ from positions in playableAd.scenes.
        for (int i = 0; i < playableAd.scenes.size(); i++) {
            SceneModel bean = playableAd.scenes.get(i);
            if (!TextUtils.isEmpty(bean.sceneTitle)) {
                String sceneUrl = playableAd.localPath + File.separator + bean.sceneTitle;
                File sceneFile = new File(sceneUrl);
                if (sceneFile.exists()) {
                    this.playlist.add(bean);
                }
            }
        }
        this.timeLine = new SceneVideoTimeLine(playlist);
    }

    /**
     * Called from isPlaying, so it reports the end at the first check that finds the player in
     * state 4, and again only after a check has found it out of that state (played again).
     */
    private void notifyIfEnded() {
        boolean ended = exoPlayer != null && exoPlayer.getPlaybackState() == 4;
        if (ended && !endNotified && listener != null) {
            listener.onPlaybackEnded();
        }
        endNotified = ended;
    }

    private MediaSource buildMediaSource() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        FileDataSourceFactory dataSourceFactory = new FileDataSourceFactory(bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        List<MediaSource> mediaSources = new ArrayList<>();
        for (int i = 0; i < playlist.size(); i++) {
            SceneModel bean = playlist.get(i);
            String sceneUrl = playableAd.localPath + File.separator + bean.sceneTitle;
            if (!bean.muted) {
                mediaSources.add(new ExtractorMediaSource(Uri.parse(sceneUrl),
                        dataSourceFactory, extractorsFactory, null, null));
            } else {
                ExtractorMediaSource realSource = new ExtractorMediaSource(Uri.parse(sceneUrl),
                        dataSourceFactory, extractorsFactory,
                        null,
                        null);
                // A muted scene repeats 10000000 times and so fills that many windows.
                // SceneVideoTimeLine counts the same number in the same order, and the two must
                // stay equal or findSegment maps windows to the wrong scene.
                LoopingMediaSource repeatedSource = new LoopingMediaSource(realSource, 10000000);
                mediaSources.add(repeatedSource);
            }
        }
        return new ConcatenatingMediaSource(mediaSources.toArray(new MediaSource[mediaSources.size()]));
    }

    @Override
    public void addListener(PlayerListener listener) {
        this.listener = listener;
    }


    /**
     * Converts a player window index to a playlist position; for example, with scenes normal,
     * muted, normal, window 5 falls in position 1.
     */
    int findSegment(int windowIndex) {
        return this.timeLine.findIndex(windowIndex);
    }

    SceneModel getModelAt(int index) {
        // Out-of-range positions, such as one past the last segment, give null, which
        // updateProgress treats as no scene.
        if (index >= playlist.size() || index < 0) {
            return null;
        }
        return playlist.get(index);
    }


    @Override
    public void onSceneChanged(int index) {
        // Stored only; updateProgress skips its pause at the end of the scene with this index.
        this.scheduledIndex = index;
    }

    int segmentStart(int index) {
        return this.timeLine.startOf(index);
    }

    @Override
    public View getPlayerView() {
        return playerView;
    }


    @Override
    public synchronized void updateProgress() {
        if (exoPlayer == null) {
            return;
        }
        long progress = exoPlayer.getCurrentPosition();
        // Time left in the current window, in milliseconds; for example, duration 5000 and
        // position 4950 leave 50.
        long left = exoPlayer.getDuration() - progress;
        int windowIndex = exoPlayer.getCurrentWindowIndex();
        SceneModel preModel = currentModel;
        SceneModel model = getModelAt(findSegment(windowIndex));
        // Notifies on the first scene, on any change of scene index, and on every poll while the
        // previous scene has index 1.
        if (model != null && (preModel == null || preModel.index != model.index || preModel.index == 1)) {
            currentModel = model;
            if (listener != null) {
                listener.onSceneChanged(currentModel);
            }
        }
        // pause at the end of an end scene unless it is the scheduled one
        if ((left <= 100) && lastWindow != windowIndex
                && model != null && model.isEndScene() && !model.muted && scheduledIndex != model.index) {
            // Recording the window before stop keeps later polls in the same last 100 ms from
            // stopping again; stop then ends the poll loop, because isPlaying returns false.
            lastWindow = windowIndex;
            stop();
        }
    }

    @Override
    public Object getPlayer() {
        return getExoPlayer();
    }

    public ExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    @Override
    public boolean isPlaying() {
        // Runs first, so that each poll also checks for the end of playback.
        notifyIfEnded();
        if (exoPlayer == null) {
            return false;
        }
        return exoPlayer.getPlayWhenReady();
    }

    @Override
    public void prepare() {
        if (playlist != null && playlist.size() > 0 && exoPlayer != null && playerView != null) {
            MediaSource mediaSource = buildMediaSource();
            if (mediaSource != null) {
                exoPlayer.prepare(mediaSource);
            }
            playerView.setPlayer(exoPlayer);
        }
    }

    @Override
    public void release() {
        // Cleared first so no callback reaches the listener while the player and the poll loop are
        // torn down.
        listener = null;
        if (exoPlayer != null) {
            this.exoPlayer.release();
        }
        if (stateThread != null) {
            this.stateThread.release();
        }
    }

    @Override
    public void seekTo(int index) {
        // index addresses playableAd.scenes, not the playlist, and must be in range or get throws;
        // the matching playlist position is found by comparing scene index values.
        SceneModel model = playableAd.scenes.get(index);
        int windowIndex = -1;
        int position = 0;
        while (position < this.playlist.size()) {
            SceneModel bean = this.playlist.get(position);
            if (bean.index == model.index) {
                windowIndex = position;
                break;
            }
            position++;
        }
        // A scene left out of the playlist cannot be sought, so the call does nothing.
        if (windowIndex != -1) {
            int segmentStart = segmentStart(windowIndex);
            // When the player is already in the scene's first window, only the scene with index 1
            // is sought again, which restarts it; other scenes keep playing where they are.
            if (this.exoPlayer.getCurrentWindowIndex() == segmentStart) {
                if (model.index == 1) {
                    this.exoPlayer.seekTo(segmentStart, -9223372036854775807L);
                }
            } else {
                this.exoPlayer.seekTo(segmentStart, -9223372036854775807L);
            }
        }
    }

    @Override
    public void start() {
        if (this.exoPlayer != null) {
            this.exoPlayer.setPlayWhenReady(true);
        }
        if (stateThread != null) {
            // Restarts the poll loop, which ends whenever playback is found off.
            this.stateThread.requestPoll();
        }
    }

    @Override
    public void stop() {
        if (this.exoPlayer != null) {
            // Only clears play-when-ready; the poll loop stops by itself at its next check.
            this.exoPlayer.setPlayWhenReady(false);
        }
    }
}
