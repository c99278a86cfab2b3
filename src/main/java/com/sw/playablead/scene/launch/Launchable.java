/*
 * isReady and startActivity act on the model given through setModel, so that call has to come
 * first.
 */
package com.sw.playablead.scene.launch;

import com.sw.playablead.scene.models.PlayableAdModel;

/**
 * Starts the screen that shows one playable.
 */
public interface Launchable {
    void setModel(PlayableAdModel model);

    void startActivity();

    void onDismissed();

    boolean isReady();
}
