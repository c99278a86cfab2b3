/*
 * Scenes are addressed by index in seekTo and onSceneChanged. Listeners added through addListener
 * hear scene changes and the end of playback.
 */
package com.sw.playablead.scene.player;

import android.view.View;

/**
 * A scene player as the scene view drives it; T is the underlying player.
 */
public interface PlayerControl<T> {
    void addListener(PlayerListener listener);

    /** Tells the player which scene the user leaves, so that it does not pause at that scene's end. */
    void onSceneChanged(int index);

    View getPlayerView();

    void updateProgress();

    T getPlayer();

    boolean isPlaying();

    void prepare();

    void release();

    void seekTo(int index);

    void start();

    void stop();
}
