/*
 * onSceneChanged gets the scene's model, unlike PlayerControl.onSceneChanged, which takes an
 * index.
 */
package com.sw.playablead.scene.player;

import com.sw.playablead.scene.models.SceneModel;

/**
 * Hears the scene player: the scene now playing, and the end of playback.
 */
public interface PlayerListener {
    void onSceneChanged(SceneModel scene);

    void onPlaybackEnded();
}
