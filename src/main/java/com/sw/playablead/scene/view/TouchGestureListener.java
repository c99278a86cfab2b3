/*
 * Turns a single touch on a view into a gesture for a GestureCallback. ACTION_DOWN stores the
 * start point. ACTION_UP or ACTION_CANCEL measures the move, asks checkGesture whether to block,
 * and reports the whole gesture to onGestureEnd. Once checkGesture returns true the callback is
 * dropped, and later touches are consumed with no report.
 */
package com.sw.playablead.scene.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class TouchGestureListener implements View.OnTouchListener {
    private float downX;
    private float downY;
    private GestureCallback callback;
    private int touchSlop;

    TouchGestureListener(Context context, GestureCallback callback) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.callback = callback;
    }

    // 0 = no swipe, 1 = down, 2 = up, 3 = right, 4 = left
    int directionOf(int x, int y) {
        int direction = 0;
        // Ties go to vertical, and y at or below 0 counts as up because screen y grows downward;
        // for example, with a slop of 16, x 5 and y -40 give 2.
        if (Math.abs(x) <= Math.abs(y)) {
            if (Math.abs(y) < touchSlop) {
                return 0;
            }
            if (y <= 0) {
                direction = 2;
            } else {
                direction = 1;
            }
        } else if (Math.abs(x) < touchSlop) {
            return 0;
        } else {
            if (x <= 0) {
                return 4;
            }
            direction = 3;
        }
        return direction;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean shouldBlock = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int x = (int) (event.getX() - downX);
                int y = (int) (event.getY() - downY);
                // checkGesture uses its own codes: 0 for a move inside the slop, 2 for a mainly
                // vertical move and 1 for a mainly horizontal one.
                if (Math.abs(x) <= Math.abs(y)) {
                    if (Math.abs(y) < touchSlop) {
                        if (callback == null) {
                            // With no callback a tap is not consumed, but a swipe still is.
                            return false;
                        }
                        shouldBlock = callback.checkGesture(0);
                    } else {
                        shouldBlock = callback == null ? false : callback.checkGesture(2);
                    }
                } else if (Math.abs(x) < touchSlop) {
                    if (callback == null) {
                        return false;
                    }
                    shouldBlock = callback.checkGesture(0);
                } else {
                    shouldBlock = callback == null ? false : callback.checkGesture(1);
                }
                // Both the block decision and the direction code go to onGestureEnd, with handled
                // set to 1 for any swipe.
                int gesture = directionOf(x, y);
                int handled = gesture != 0 ? 1 : 0;
                if (callback != null) {
                    callback.onGestureEnd(downX, downY, event.getX(), event.getY(), handled, gesture,
                            shouldBlock);
                }
                if (shouldBlock) {
                    callback = null;
                    return true;
                }
                return true;
            case MotionEvent.ACTION_DOWN:
                // Ancestors must not take the rest of the touch from this area.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getX();
                downY = event.getY();
                return true;
            default:
                return true;
        }
    }
}
