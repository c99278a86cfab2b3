/*
 * Shows one playable ad full screen. The model comes from the intent, a ScenePlayer and a
 * PlayableSceneView are built around it, the view is sized, playback starts and the requested
 * orientation is set. The scene view reports back through MessageHandler on the main thread, and
 * the activity sends played, clicked, reward and close events to AdEventReporter. onPause stops
 * the player and the view, and onResume restarts only what onPause stopped. onDestroy reports the
 * close, restores system UI and orientation, and releases the player and the view.
 */
package com.sw.playablead.scene.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sw.playablead.business.AdEventReporter;
import com.sw.playablead.exoplayer2.ExoPlayer;
import com.sw.playablead.scene.models.PlayableAdModel;
import com.sw.playablead.scene.player.PlayerControl;
import com.sw.playablead.scene.player.ScenePlayer;
import com.up.ads.identity.AdResourceHelper;

import java.lang.ref.WeakReference;

public final class PlayableActivity extends Activity {
    private int savedOrientation;
    private int targetOrientation;
    private PlayableAdModel playableAd;
    private PlayerControl<ExoPlayer> playerControl;
    private PlayableSceneView sceneView;
    private boolean sceneWasPaused;
    private boolean playerStoppedOnPause;
    private int systemUiVisibility;
    private boolean rewardReported;

    private void reportNoReward(final String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("eventAction", "com.sw.playablead.noReward");
        bundle.putString("reason", msg);
        bundle.putParcelable("model", playableAd);
        AdEventReporter.getInstance().report(this, playableAd.campaignId, bundle);
    }

    private void setupLayout() {
        // Must run before setContentView, which comes at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle bundle = getIntent().getBundleExtra("playableModelBundle");
        if (bundle == null || !bundle.containsKey("playableModel")) {
            // Without a model, playableAd stays null, so onCreate and onDestroy skip playback and
            // cleanup.
            finish();
        } else {
            this.playableAd = bundle.getParcelable("playableModel");
            this.playerControl = new ScenePlayer(this, playableAd);
            this.sceneView = new PlayableSceneView(this, this.playerControl, new MessageHandler(this), playableAd);
            this.targetOrientation = playableAd.orientation;
            RelativeLayout rootView = new RelativeLayout(this);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.addView(this.sceneView);
            sceneView.initViews();
            // The cast needs the view to hold RelativeLayout params, as rootView is its parent.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.sceneView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // Any value other than FIT_XY keeps the ad's aspect ratio inside a scaled area; FIT_XY
            // fills the screen in the target orientation.
            if (!TextUtils.equals(playableAd.iconUrl, "FIT_XY")) {
                float aspectRatio;
                int scaledWidth;
                // scaledWidth and screenHeight become the area's width and height for the target
                // orientation, taken from the screen's short and long sides scaled by scaleY and
                // scaleX. rotation serves as the width-to-height ratio, inverted when the target
                // is not 1.
                if (targetOrientation != 1) {
                    aspectRatio = 1.0f / (float) playableAd.rotation;
                    if (screenWidth <= screenHeight) {
                        scaledWidth = (int) (screenHeight * playableAd.scaleY);
                        screenHeight = (int) (screenWidth * playableAd.scaleX);
                    } else {
                        scaledWidth = (int) (screenWidth * playableAd.scaleY);
                        screenHeight = (int) (screenHeight * playableAd.scaleX);
                    }
                } else {
                    aspectRatio = (float) playableAd.rotation;
                    if (screenWidth <= screenHeight) {
                        scaledWidth = (int) (screenWidth * playableAd.scaleY);
                        screenHeight = (int) (screenHeight * playableAd.scaleX);
                    } else {
                        scaledWidth = (int) (screenHeight * playableAd.scaleY);
                        screenHeight = (int) (screenWidth * playableAd.scaleX);
                    }
                }
                // fit the view into the available area while keeping the aspect ratio
                if (aspectRatio / ((float) scaledWidth / screenHeight) - 1.0f > 0.0f) {
                    screenHeight = (int) (scaledWidth / aspectRatio);
                    screenWidth = scaledWidth;
                } else {
                    screenWidth = (int) (screenHeight * aspectRatio);
                }
            } else if (targetOrientation == 1 && screenWidth > screenHeight || targetOrientation == 0 && screenWidth < screenHeight) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
            }
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            this.sceneView.setLayoutParams(layoutParams);
            if (playableAd.adType == 1) {
                rootView.setBackgroundResource(AdResourceHelper.getResourceId(this, "color", "playable_ad_black"));
            }
            setContentView(rootView);
        }
    }

    private void startPlayable() {
        // prepare must come first so that the media source is set before playback and the first
        // poll start.
        this.playerControl.prepare();
        this.playerControl.start();
        hideSystemUi();
        sceneView.setKeepScreenOn(true);
        // Saved so close can restore it; a target other than 1 or 0 leaves the orientation alone.
        this.savedOrientation = getRequestedOrientation();
        if (this.savedOrientation != this.targetOrientation) {
            if (this.targetOrientation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (this.targetOrientation == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        reportPlayed();
    }

    private void hideSystemUi() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Keeps the visibility found at this call so showSystemUi can put it back.
            this.systemUiVisibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(4102);
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(8);
    }

    private void showSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(this.systemUiVisibility);
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(0);
    }

    private void reportClose() {
        Bundle bundle = new Bundle();
        bundle.putString("eventAction", "com.sw.playablead.close");
        bundle.putParcelable("model", playableAd);
        AdEventReporter.getInstance().report(this, playableAd.campaignId, bundle);
    }

    private void reportReward() {
        Bundle bundle = new Bundle();
        bundle.putString("eventAction", "com.sw.playablead.reward");
        bundle.putParcelable("model", playableAd);
        AdEventReporter.getInstance().report(this, playableAd.campaignId, bundle);
    }

    private void reportPlayed() {
        Bundle bundle = new Bundle();
        bundle.putString("eventAction", "com.sw.playablead.played");
        bundle.putParcelable("model", playableAd);
        AdEventReporter.getInstance().report(this, playableAd.campaignId, bundle);
    }

    private void reportClicked() {
        // The click is tagged interstitial once the current scene is an end scene, else playing.
        String status = !sceneView.isCurrentEnd() ? "playing" : "interstitial";
        Bundle bundle = new Bundle();
        bundle.putString("eventAction", "com.sw.playablead.clicked");
        bundle.putString("status", status);
        bundle.putParcelable("model", playableAd);
        AdEventReporter.getInstance().report(this, playableAd.campaignId, bundle);
    }

    private void close() {
        // Reports the close before removing the reporter's entry for this ad and before release
        // tears down the player.
        reportClose();
        AdEventReporter.getInstance().remove(playableAd.hashedName);
        showSystemUi();
        setRequestedOrientation(savedOrientation);
        this.release();
    }


    private void onRewardResult(boolean reward) {
        // Reward events are reported only for adType 1, and once per show.
        if (playableAd.adType == 1 && !rewardReported) {
            rewardReported = true;
            // A false result sends a fixed reason text with the no-reward event.
            if (!reward) {
                reportNoReward("试玩时间不够!");
            } else {
                reportReward();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        // Playback starts only when setupLayout found a model; otherwise finish is already
        // pending.
        if (playableAd != null) {
            startPlayable();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playableAd != null) {
            close();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Every key is swallowed until the current scene is an end scene. After that, a key up
        // reports the reward (once) and gets default handling.
        if (!this.sceneView.isCurrentEnd()) {
            return true;
        }
        onRewardResult(true);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set on every pause, so onResume always resumes the scene view.
        sceneWasPaused = true;
        sceneView.setKeepScreenOn(false);
        sceneView.pause();
        // Only a player set to play is stopped and flagged, so onResume does not restart a player
        // that was already paused, for example at an end scene.
        if (this.playerControl.getPlayer() != null && this.playerControl.getPlayer().getPlayWhenReady()) {
            this.playerControl.stop();
            playerStoppedOnPause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        sceneView.setKeepScreenOn(true);
        if (playerStoppedOnPause) {
            // Restarting the player also restarts the poll loop through ScenePlayer.start.
            this.playerControl.start();
            playerStoppedOnPause = false;
        }
        if (sceneWasPaused) {
            sceneView.resume();
            sceneWasPaused = false;
        }
    }

    public void release() {
        // Expects setupLayout to have created the player; close calls this only when a model
        // exists.
        playerControl.release();
        if (sceneView != null) {
            sceneView.setKeepScreenOn(false);
            sceneView.release();
        }
    }

    private static final class MessageHandler extends Handler {
        /**
         * Weak so that queued messages do not keep a finished activity alive; a cleared or null
         * reference makes later messages do nothing.
         */
        private WeakReference<PlayableActivity> activityRef;

        private MessageHandler(PlayableActivity activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.activityRef != null) {
                PlayableActivity activity = this.activityRef.get();
                if (activity == null) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        // The reward flag is read from the string form of msg.obj and is true only
                        // for text equal to true, ignoring case; a missing obj counts as no
                        // reward. The result is reported before finish.
                        activity.onRewardResult(msg.obj == null ? false : Boolean.valueOf(msg.obj.toString()));
                        activity.finish();
                        // Dropping the reference after finish makes any later message do nothing.
                        activityRef.clear();
                        activityRef = null;
                        return;
                    case 2:
                        activity.finish();
                        activityRef.clear();
                        activityRef = null;
                        return;
                    case 4:
                        activity.reportClicked();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
