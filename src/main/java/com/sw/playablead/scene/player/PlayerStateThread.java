/*
 * Drives the progress loop of a scene player. requestPoll posts message 1, and each handled
 * message, while the player reports playing, calls updateProgress and posts itself again 10 ms
 * later. The loop ends on its own at the first check that finds playback off, so a later start
 * must call requestPoll again. The handler holds its owner weakly, and release clears that
 * reference so that queued messages are dropped, then quits the thread.
 */
package com.sw.playablead.scene.player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sw.playablead.exoplayer2.ExoPlayer;

import java.lang.ref.WeakReference;

final class PlayerStateThread extends HandlerThread {
    private StateHandler handler;
    private PlayerControl<ExoPlayer> player;

    PlayerStateThread(PlayerControl<ExoPlayer> player) {
        super("PlayerStateQuery");
        this.player = player;
        handler = new StateHandler(this);
        start();
    }

    /**
     * A null player or a false isPlaying ends the loop here; isPlaying also runs the player's end
     * check.
     */
    private void pollPlayer() {
        if (this.player == null || !this.player.isPlaying()) {
            return;
        }
        this.player.updateProgress();
        Message message = this.handler.obtainMessage();
        message.what = 1;
        this.handler.sendMessageDelayed(message, 10);
    }

    void requestPoll() {
        this.handler.obtainMessage(1).sendToTarget();
    }

    void release() {
        this.handler.release();
        quit();
    }

    private static final class StateHandler extends Handler {
        private WeakReference<PlayerStateThread> owner;

        StateHandler(PlayerStateThread owner) {
            // Polls run on the main thread, where the player and the views live.
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    if (owner != null && owner.get() != null) {
                        owner.get().pollPlayer();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        void release() {
            owner.clear();
        }
    }
}
