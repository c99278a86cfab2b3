/*
 * Package-private: only code in this package implements or calls it.
 */
package com.sw.playablead.scene.view;

/**
 * Hears a touch area's gestures: checkGesture gets 0 for a tap, 1 for a horizontal and 2 for a
 * vertical swipe and answers whether the gesture was taken; onGestureEnd gets the whole touch.
 */
interface GestureCallback {
    boolean checkGesture(int gestureType);

    void onGestureEnd(float downX, float downY, float upX, float upY, int handled, int direction, boolean valid);
}
