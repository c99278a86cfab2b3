/*
 * Draws an interactive ad as a sequence of scenes over a video player. Each scene contributes
 * images, banners and touch areas, and their gestures map to actions such as jumping to another
 * scene, opening the click URL, closing the ad or showing a privacy note. The host calls initViews
 * once this view has a parent. The first pre-draw then measures the view, starts the player and
 * applies the start scene, and later scenes arrive through the player's onSceneChanged callback,
 * gestures, the countdown or playback end. Scene state lives in currentScene, the countdown in
 * adModel.width and adModel.height, and the outcome leaves through handler messages.
 */
package com.sw.playablead.scene.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.playablead.net.tracking.ResourcePreloader;
import com.sw.playablead.business.trace.TouchTraceRecorder;
import com.sw.playablead.business.trace.TraceUploader;
import com.sw.playablead.business.AdEventReporter;
import com.sw.playablead.business.util.PlayableLog;
import com.sw.playablead.exoplayer2.ExoPlayer;
import com.sw.playablead.scene.models.BannerModel;
import com.sw.playablead.scene.models.DrawnModel;
import com.sw.playablead.scene.models.GestureModel;
import com.sw.playablead.scene.models.PlayableAdModel;
import com.sw.playablead.scene.models.SceneModel;
import com.sw.playablead.scene.models.TouchableAreaModel;
import com.sw.playablead.scene.player.PlayerControl;
import com.sw.playablead.scene.player.PlayerListener;
import com.up.ads.identity.AdResourceHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Layer that renders the scenes of a playable ad on top of the video player,
 * together with its close, mute and countdown controls.
 */
final class PlayableSceneView extends RelativeLayout implements PlayerListener, ViewTreeObserver.OnPreDrawListener {

    // 倒计时
    private TextView countdownText;
    /**
     * Host handler: exit sends message 1 or 2 with the completed flag, and a first click sends
     * message 4.
     */
    private Handler handler;

    /**
     * Privacy and exit overlays are inflated on first use and added to this view, then only shown
     * or hidden afterwards.
     */
    private View infoDialogView;
    private View exitDialogView;
    /**
     * Holds only the current scene's views, which clearSceneViews empties on each scene change;
     * banner views sit directly in this view and survive.
     */
    private RelativeLayout sceneLayout;

    // ad model
    private PlayableAdModel adModel;
    // 维护当前Scene
    private SceneModel currentScene;

    /**
     * Background music is created once from adModel.audio on the first scene with looping set,
     * then paused or resumed per scene.
     */
    private MediaPlayer bgmPlayer;
    /**
     * Per-scene sound, released and rebuilt on every scene change; it is null when the scene has
     * no sound file.
     */
    private MediaPlayer sfxPlayer;

    /**
     * closeArea is the tap target for closing and closeIcon only shows the icon; both stay hidden
     * until the countdown reaches zero or the start scene is entered again.
     */
    private TextView closeArea;
    private ImageView closeIcon;
    private ImageView muteButton;

    /**
     * Counts the seconds before closing is allowed; pause cancels it and resume builds a new one
     * from the remaining count.
     */
    private SceneCountdownTimer countdownTimer;

    /**
     * Weak references to bitmaps decoded for the current scene, recycled before the next scene's
     * views are built; entries whose bitmap was already collected are skipped.
     */
    private ArrayList<WeakReference<Bitmap>> bitmapRefs = new ArrayList<>();

    /**
     * Last WebView built by addHtmlView, or null; html entries in a scene reuse it instead of
     * creating a view.
     */
    private WebView htmlView;
    /**
     * Stopped and cleared to null by release.
     */
    private volatile PlayerControl<ExoPlayer> player;

    /**
     * Collects gestures from all touch areas. It is recreated each time the start scene is
     * entered, and uploaded and then dropped when the end scene is reached or the ad exits.
     */
    private TouchTraceRecorder touchTracer;

    /**
     * Measured size captured on the first pre-draw, which scales the fractional boxes of scene
     * entries; zero means the first scene has not been applied yet.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Makes the click tracking, reporting and host message in openClickUrl happen once, while the
     * browser still opens on every click.
     */
    private boolean clickHandled;

    /**
     * Set when the end scene is applied and sent with the exit message.
     */
    private boolean completed;

    /**
     * endReported makes the ended event go out once, and exited makes exit send its message once.
     */
    private boolean endReported;
    private boolean exited;

    /**
     * currentVolume mirrors the music stream volume read by updateMuteIcon; savedVolume is the
     * level the mute button restores, or 5 if the stream was already silent.
     */
    private int currentVolume;
    private int savedVolume;
    /** Set while the mute button keeps the stream silent; release gives the volume back. */
    private boolean mutedByAd;

    /**
     * Elapsed realtime when the first scene was applied; onCloseRequested uses it to measure play
     * time.
     */
    private long startTime;

    /**
     * Set only when the exit dialog stopped a playing player, so cancel restarts it and never
     * starts a player that was idle.
     */
    private boolean playerPausedByDialog;

    /**
     * Banner views added directly to this view; null until the first scene is applied, then a list
     * that may be empty.
     */
    private List<View> drawnViews;

    /**
     * Only stores its inputs. The id is set here because controls placed in the parent lay
     * themselves out relative to it; nothing is added until initViews.
     */
    public PlayableSceneView(final Context context, PlayerControl<ExoPlayer> player, Handler handler, PlayableAdModel model) {
        super(context);
        this.adModel = model;
        setId(AdResourceHelper.getResourceId(context, "id", "playable_scene_layer"));
        this.handler = handler;
        this.player = player;
        sceneLayout = new RelativeLayout(context);
    }

    /**
     * Turns a drawn entry's fractional box into pixels of this view: for w 0.5, x 0.25 and a 1080
     * px width, the entry is 540 px wide with a 270 px left margin, and height and y use
     * viewHeight the same way. The cast to RelativeLayout.LayoutParams relies on the view sitting
     * in a RelativeLayout, whose addView gives the child such params.
     */
    private View addDrawnView(ViewGroup parent, final DrawnModel model) {
        final int width = (int) (model.w * viewWidth);
        final int height = (int) (model.height * viewHeight);
        final int x = (int) (model.x * viewWidth);
        final int y = (int) (model.y * viewHeight);
        View childView;
        if (!TextUtils.equals(model.type, "html") || htmlView == null) {
            childView = createImageView(getContext(), model);
            if (parent != null) {
                parent.addView(childView);
            }
        } else {
            // An html entry does not create a view. It hides the player view and reuses the single
            // WebView built by addHtmlView; without one (its file is missing) it is drawn as an
            // image entry, an empty slot.
            player.getPlayerView().setVisibility(GONE);
            childView = htmlView;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) childView.getLayoutParams();
        params.width = width;
        params.height = height;
        params.setMargins(x, y, 0, 0);
        childView.setLayoutParams(params);
        return childView;
    }

    /**
     * Adds an image-less view, sized like a drawn entry, as the hit box for a touch area. The
     * listener asks checkGesture whether a recognised gesture type is handled and reports every
     * finished gesture to the trace.
     */
    private View addTouchableArea(ViewGroup parent, TouchableAreaModel touchableArea) {
        final int width = (int) (touchableArea.w * viewWidth);
        final int height = (int) (touchableArea.height * viewHeight);
        final int x = (int) (touchableArea.x * viewWidth);
        final int y = (int) (touchableArea.y * viewHeight);
        ImageView areaView = new ImageView(getContext());
        if (parent != null) {
            parent.addView(areaView);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) areaView.getLayoutParams();
        params.width = width;
        params.height = height;
        params.setMargins(x, y, 0, 0);
        areaView.setLayoutParams(params);
        final List<GestureModel> gestureModels = touchableArea.gestures;

        areaView.setOnTouchListener(new TouchGestureListener(getContext(), new GestureCallback() {
            @Override
            public void onGestureEnd(float downX, float downY, float upX, float upY, int handled, int direction, boolean valid) {
                // The trace exists only between entering the start scene and its upload, so
                // gestures outside that span are not recorded.
                if (touchTracer != null) {
                    touchTracer.record(currentScene.index, downX, downY, upX, upY, handled, direction, valid ? 1 : 0);
                }
            }

            @Override
            public boolean checkGesture(int gestureType) {
                // The first gesture model whose type matches decides the result; with no match or
                // no models the gesture is not handled.
                if (gestureModels != null && gestureModels.size() > 0) {
                    for (int i = 0; i < gestureModels.size(); i++) {
                        GestureModel gestureModel = gestureModels.get(i);
                        if (gestureType == gestureModel.type) {
                            return handleGesture(gestureModel);
                        }
                    }
                }
                return false;
            }
        }));
        return areaView;
    }

    /**
     * Returns an ImageView even when nothing can be shown: an empty name, a missing file, a
     * directory, a failed decode or any thrown error all leave it without an image. RGB_565 stores
     * two bytes per pixel instead of four and has no alpha.
     */
    private ImageView createImageView(Context context, DrawnModel drawnModel) {
        ImageView imageView = new ImageView(context);
        String imageName = drawnModel.name;
        if (!TextUtils.isEmpty(imageName)) {
            String imagePath = adModel.localPath + File.separator + imageName;
            if (!TextUtils.isEmpty(imagePath)) {
                try {
                    File imageFile = new File(imagePath);
                    // read from local
                    if (!imageFile.exists() || imageFile.isDirectory()) {
                        return imageView;
                    }
                    // generate bitmap
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    if (bitmap != null) {
                        // scaleType 2 keeps the aspect ratio inside the box; any other value
                        // stretches the image to fill it.
                        if (drawnModel.scaleType != 2) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return imageView;
    }

    /**
     * Builds the current scene's drawn entries in list order, so later entries draw above earlier
     * ones.
     */
    private void addDrawnModels(ViewGroup parent) {
        if (currentScene.drawnList != null) {
            for (int i = 0; i < currentScene.drawnList.size(); i++) {
                View view = addDrawnView(parent, currentScene.drawnList.get(i));
                // Only scene images are recycled on a scene change; banner bitmaps live on.
                if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                    bitmapRefs.add(new WeakReference<>(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()));
                }
            }
        }
    }

    /**
     * Reads the gesture's threshold as an action code: -4 shows the privacy note, -3 only consumes
     * the gesture, -2 asks to close, -1 opens the click URL, and any other value is a scene index
     * to jump to. The privacy and click cases return false, while a scene jump returns true even
     * when the target is missing or a step throws.
     */
    private boolean handleGesture(GestureModel gestureModel) {
        switch (gestureModel.threshold) {
            case -4:
                showPrivacyInfo(getContext());
                return false;
            case -3:
                return true;
            case -2:
                onCloseRequested();
                return true;
            case -1:
                openClickUrl(getContext());
                return false;
            default:
                try {
                    // Tells the player which scene is being left, before the target is resolved.
                    player.onSceneChanged(currentScene.index);

                    SceneModel sceneModel = findSceneById(gestureModel.threshold);
                    if (sceneModel != null) {
                        // Jumping back to the first scene in the list restarts stopped playback
                        // and is reported as a scene jump.
                        if (sceneModel.index == adModel.scenes.get(0).index) {
                            if (player != null && !player.isPlaying()) {
                                player.start();
                            }
                            AdEventReporter.getInstance().reportSceneJump(getContext(), adModel);
                        }
                        // seekTo receives the list position, not the scene index: with scenes
                        // whose indexes are 1, 3 and -5, a threshold of 3 gives position 1. An
                        // unknown index gives -1, and nothing is sought.
                        final int index = indexOfScene(gestureModel.threshold);
                        if (index == 0) {
                            player.seekTo(index);
                        } else if (index > 0) {
                            // When leaving a scene of type -3 that is not muted, playback just
                            // continues instead of seeking.
                            if (currentScene.sceneType == -3 && !currentScene.muted) {
                                player.start();
                            } else {
                                player.seekTo(index);
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
                return true;
        }
    }

    /**
     * Linear search by scene index that returns the first match, or null.
     */
    private SceneModel findSceneById(int sceneId) {
        for (int i = 0; i < adModel.scenes.size(); i++) {
            SceneModel model = adModel.scenes.get(i);
            if (model.index == sceneId) {
                return model;
            }
        }
        return null;
    }

    /**
     * Same search returning the list position, or -1 when no scene has that index.
     */
    private int indexOfScene(int sceneId) {
        for (int i = 0; i < adModel.scenes.size(); i++) {
            SceneModel model = adModel.scenes.get(i);
            if (model.index == sceneId) {
                return i;
            }
        }
        return -1;
    }

    private void addTouchableAreas(ViewGroup parent) {
        if (currentScene.touchableAreas != null) {
            for (int i = 0; i < currentScene.touchableAreas.size(); i++) {
                TouchableAreaModel touchableAreaModel = currentScene.touchableAreas.get(i);
                addTouchableArea(parent, touchableAreaModel);
            }
        }
    }

    /**
     * Entry point for scene changes reported by the player. The end scene reached by the countdown
     * or by playback end goes to applyScene directly, so the left scene's action does not run
     * there.
     */
    private void switchScene(SceneModel newScene) {
        // The action belongs to the scene being left, and it runs before the new scene is applied,
        // only when the scene really changes (the start scene is reported on every poll).
        switch (currentScene == null || newScene == null || currentScene.index == newScene.index ? 0 : currentScene.sceneType) {
            case -2:
                onCloseRequested();
                break;
            case -1:
                openClickUrl(getContext());
                break;
            default:
                break;
        }
        applyScene(newScene);
    }

    /**
     * Rebuilds the layer only when the scene index differs from the current one, so repeated
     * reports of the same scene do nothing. currentScene is set first because every later step
     * reads it; if a step throws, the rest is skipped and the same scene is not applied again.
     */
    private void applyScene(SceneModel scene) {
        try {
            if (scene == null) return;
            if (currentScene == null || currentScene.index != scene.index) {
                currentScene = scene;
                // An html entry of the previous scene may have hidden the player view; an html
                // entry in the new scene hides it again in addDrawnModels.
                showPlayerView();
                // Runs before the views are rebuilt, so the end scene stops the player and reports
                // completion even if drawing later throws.
                handleSceneType();
                // step 1：clean outside
                // step 1.1: Recycle cached bitmaps
                recycleBitmaps();
                // step 1.2: remove views in scene
                clearSceneViews();
                // step 2：restart the scene sound
                updateSfx();
                // step 3：update background music
                updateBgm();
                // step 4: add views
                addDrawnModels(sceneLayout);
                addTouchableAreas(sceneLayout);
                // step 5: update banner after scene
                updateBannerVisibility();
                // step 6: adjust control z-order
                muteButton.bringToFront();
                closeIcon.bringToFront();
                countdownText.bringToFront();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * A view can have only one parent, so the player view is detached from any previous one before
     * being added here and centred.
     */
    private void attachPlayerView() {
        if (player.getPlayerView() != null && player.getPlayerView().getParent() != null) {
            ViewGroup parent = (ViewGroup) player.getPlayerView().getParent();
            parent.removeView(player.getPlayerView());
        }
        addView(player.getPlayerView());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) player.getPlayerView().getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        player.getPlayerView().setLayoutParams(params);
    }

    /**
     * Banner views go straight into this view, not sceneLayout, so scene changes never remove them
     * and their bitmaps never enter bitmapRefs; only their visibility changes per scene.
     */
    private void createBannerViews() {
        drawnViews = new ArrayList<>();
        BannerModel bannerModel = adModel.banner;
        if (bannerModel != null) {
            if (bannerModel.drawnList != null) {
                for (int i = 0; i < bannerModel.drawnList.size(); i++) {
                    View bannerView = addDrawnView(PlayableSceneView.this, bannerModel.drawnList.get(i));
                    bannerView.setVisibility(VISIBLE);
                    drawnViews.add(bannerView);
                }
            }
            if (bannerModel.touchableAreas != null) {
                for (int i = 0; i < bannerModel.touchableAreas.size(); i++) {
                    View bannerView = addTouchableArea(PlayableSceneView.this, bannerModel.touchableAreas.get(i));
                    bannerView.setVisibility(VISIBLE);
                    drawnViews.add(bannerView);
                }
            }
        }
    }

    /**
     * Frees the pixel memory of the scene's bitmaps before new ones are decoded. Skipping already
     * recycled bitmaps avoids recycling twice, and the list is emptied for the next scene.
     */
    private void recycleBitmaps() {
        for (int i = 0; i < bitmapRefs.size(); i++) {
            WeakReference<Bitmap> ref = bitmapRefs.get(i);
            if (ref != null && ref.get() != null) {
                Bitmap bitmap = ref.get();
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        bitmapRefs.clear();
    }

    private void showPlayerView() {
        View playerView = player.getPlayerView();
        playerView.setVisibility(VISIBLE);
    }

    // Starts the countdown on the start scene and finishes the ad on the end scene
    private void handleSceneType() {
        // Re-entering the start scene with a timer already made shows the close controls at once
        // instead of counting down again. The first entry starts a timer of adModel.height seconds
        // that ticks every second; for example, 30 gives 30000 ms.
        if (isStartScene(currentScene)) {
            if (countdownTimer != null) {
                closeIcon.setVisibility(VISIBLE);
                closeArea.setVisibility(VISIBLE);
            } else {
                countdownTimer = new SceneCountdownTimer(PlayableSceneView.this, adModel.height * 1000, 1000);
                countdownTimer.start();
            }
            // A fresh recorder is made each time the start scene is entered, so only gestures
            // since then are uploaded.
            touchTracer = new TouchTraceRecorder(adModel.clickUrl);
        }
        // The end scene marks the ad completed, reports it once, zeroes both countdown counters so
        // resume starts no new timer, and stops the player.
        if (isEndScene(currentScene)) {
            completed = true;
            if (!endReported) {
                endReported = true;
                AdEventReporter.getInstance().reportEnded(getContext(), adModel);
            }
            if (countdownTimer != null) {
                adModel.height = 0;
                adModel.width = 0;
                countdownTimer.release();
            }
            // For ad type 1 the close controls are hidden on the end scene; other types keep them.
            if (adModel.adType == 1) {
                closeIcon.setVisibility(GONE);
                closeArea.setVisibility(GONE);
            }
            countdownText.setVisibility(GONE);
            if (player != null) {
                player.stop();
            }
            // Uploads and drops the trace; the later call from exit then finds nothing to send.
            traceTouchActions();
        }
    }

    /**
     * Background music plays only on scenes with looping set and is paused elsewhere. The player
     * is created on the first such scene, where createPlayer starts it, and reused afterwards.
     */
    private void updateBgm() {
        if (!currentScene.looping) {
            try {
                if (bgmPlayer != null && bgmPlayer.isPlaying()) {
                    bgmPlayer.pause();
                }
            } catch (Throwable ignored) {
            }
        } else {
            try {
                if (bgmPlayer != null) {
                    if (!bgmPlayer.isPlaying()) {
                        bgmPlayer.start();
                    }
                } else {
                    // Loops when the audio's loops value is 1; any other value plays it once.
                    bgmPlayer = createPlayer(adModel.audio.source, adModel.audio.loops == 1);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Frees both players, but the fields keep their references; resume skips them once release has
     * nulled the player.
     */
    private void releaseAudio() {
        if (bgmPlayer != null) {
            bgmPlayer.release();
        }
        try {
            if (sfxPlayer != null) {
                sfxPlayer.release();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Stops and frees the previous scene's sound before making the new one. The scene's muted flag
     * is passed as the looping argument, and a scene without a sound file leaves sfxPlayer null.
     */
    private void updateSfx() {
        if (sfxPlayer != null) {
            try {
                if (sfxPlayer.isPlaying()) {
                    sfxPlayer.stop();
                }
                sfxPlayer.release();
            } catch (Throwable ignored) {
            }
        }
        sfxPlayer = createPlayer(currentScene.sceneUrl, currentScene.muted);
    }

    /**
     * Walks the children backwards so removing one does not shift those not yet visited. Unhooking
     * images and touch listeners lets the scene's bitmaps and gesture callbacks go with the views.
     */
    private void clearSceneViews() {
        if (sceneLayout != null) {
            // release view resource
            for (int i = sceneLayout.getChildCount() - 1; i >= 0; i--) {
                View child = sceneLayout.getChildAt(i);
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageBitmap(null);
                }
                child.setOnTouchListener(null);
                ((ViewGroup) child.getParent()).removeView(child);
            }
            sceneLayout.removeAllViews();
        }
    }

    /**
     * Banners show only on scenes marked skippable. The first call builds them, which places them
     * above sceneLayout in this view.
     */
    private void updateBannerVisibility() {
        if (drawnViews == null) {
            createBannerViews();
        }
        for (int i = 0; i < drawnViews.size(); i++) {
            View bannerView = drawnViews.get(i);
            if (!currentScene.skippable) {
                bannerView.setVisibility(GONE);
            } else {
                bannerView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * For ad type 1, closing before durationSec seconds of play and before the end is reported
     * opens the exit dialog instead. Elapsed time is counted in whole seconds, so 14.9 s counts as
     * 14, and with durationSec 15 the dialog appears. All other cases exit at once.
     */
    private void onCloseRequested() {
        boolean playComplete = false;
        if (adModel.adType == 1 && currentScene != null) {
            final int elapsedTime = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            if (elapsedTime >= adModel.durationSec) {
                playComplete = true;
            }
            if (!endReported && !playComplete) {
                showExitDialog(getContext());
                return;
            }
        }
        exit(adModel.adType);
    }

    /**
     * Goes to the end scene without the left scene's action; with no end scene, applyScene
     * receives null and nothing changes.
     */
    private void onCountdownFinished() {
        applyScene(findEndScene());
    }

    /**
     * Returns the first scene with index -5, or null.
     */
    private SceneModel findEndScene() {
        for (int i = 0; i < adModel.scenes.size(); i++) {
            SceneModel model = adModel.scenes.get(i);
            if (isEndScene(model)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Returns the first scene with index 1, or null.
     */
    private SceneModel findStartScene() {
        for (int i = 0; i < adModel.scenes.size(); i++) {
            SceneModel model = adModel.scenes.get(i);
            if (isStartScene(model)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Uploads the recorded gestures once and drops the recorder, so the end scene and exit do not
     * both send them.
     */
    private void traceTouchActions() {
        if (touchTracer != null) {
            PlayableLog.log("call traceTouchActions().... ", true);
            TraceUploader.upload(getContext(), adModel.mode, touchTracer.toString(), adModel.sceneId);
            touchTracer = null;
        }
    }

    /**
     * Notifies the host once: message 1 for ad type 1 and message 2 otherwise, with the completed
     * flag boxed as the message object. A second close does nothing.
     */
    private void exit(int adType) {
        if (!exited) {
            exited = true;
            if (adType != 1) {
                handler.obtainMessage(2, completed).sendToTarget();
            } else {
                handler.obtainMessage(1, completed).sendToTarget();
            }
            traceTouchActions();
        }
    }

    /**
     * Builds a started player for a sound file under adModel.localPath, and returns null for an
     * empty name or a missing or empty file. Preparation is synchronous, so the file is read on
     * the calling thread; if a setup step throws, the error is printed and the player is still
     * returned.
     */
    private MediaPlayer createPlayer(String fileName, boolean looping) {
        if (!TextUtils.isEmpty(fileName)) {
            String soundFile = adModel.localPath + File.separator + fileName;
            File file = new File(soundFile);
            if (file.exists() && file.length() > 0) {
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(soundFile);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepare();
                    mediaPlayer.setLooping(looping);
                    mediaPlayer.start();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return mediaPlayer;
            }
        }
        return null;
    }

    /**
     * Called by the player with the scene it is on; applyScene ignores repeats of the current
     * scene.
     */
    @Override
    public void onSceneChanged(SceneModel newScene) {
        switchScene(newScene);
    }

    /**
     * Playback end jumps to the end scene directly, skipping the left scene's close or click
     * action.
     */
    @Override
    public void onPlaybackEnded() {
        applyScene(findEndScene());
    }

    /**
     * For ad types other than 1, the button sits in the parent just above this view's left edge,
     * which needs this view's id and RelativeLayout params from the parent. For type 1 it sits
     * inside, at the bottom-left. The icon shows the current stream volume right away.
     */
    private void addMuteButton(final Context context) {
        muteButton = new ImageView(context);
        muteButton.setImageResource(AdResourceHelper.getResourceId(context, "drawable", "playable_ad_mute"));
        muteButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // set layout
        RelativeLayout.LayoutParams params;
        if (adModel.adType != 1) {
            ((ViewGroup) getParent()).addView(muteButton);
            params = (RelativeLayout.LayoutParams) muteButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_LEFT, getId());
            params.addRule(RelativeLayout.ABOVE, getId());
            int marginV = context.getResources().getDimensionPixelOffset(AdResourceHelper.getResourceId(context, "dimen", "playable_ad_10dp"));
            params.setMargins(0, 0, 0, marginV);
        } else {
            addView(muteButton);
            params = (RelativeLayout.LayoutParams) muteButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int marginH = context.getResources().getDimensionPixelOffset(AdResourceHelper.getResourceId(context, "dimen", "playable_ad_12dp"));
            params.setMargins(marginH, 0, 0, marginH);
        }
        int buttonWidth = context.getResources().getDimensionPixelOffset(AdResourceHelper.getResourceId(context, "dimen", "playable_ad_scene_close_btn_width"));
        int buttonHeight = context.getResources().getDimensionPixelOffset(AdResourceHelper.getResourceId(context, "dimen", "playable_ad_scene_close_btn_height"));
        params.width = buttonWidth;
        params.height = buttonHeight;
        muteButton.setLayoutParams(params);
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute(context);
            }
        });
        updateMuteIcon(context);
    }

    /**
     * Builds the icon and a larger TextView with no text as its tap area, both hidden, and only
     * the area gets a click listener. Outside type 1 both go in the parent above this view's right
     * edge; for type 1 they align to this view's right.
     */
    private void addCloseButton(Context context) {
        closeIcon = new ImageView(context);
        closeArea = new TextView(context);
        // set layout
        RelativeLayout.LayoutParams iconParams;
        RelativeLayout.LayoutParams textParams;
        if (adModel.adType != 1) {
            ((RelativeLayout) getParent()).addView(closeIcon);
            ((RelativeLayout) getParent()).addView(closeArea);
            textParams = (RelativeLayout.LayoutParams) closeArea.getLayoutParams();
            iconParams = (RelativeLayout.LayoutParams) closeIcon.getLayoutParams();
            textParams.addRule(RelativeLayout.ALIGN_RIGHT, getId());
            textParams.addRule(RelativeLayout.ABOVE, getId());

            iconParams.addRule(RelativeLayout.ALIGN_RIGHT, getId());
            iconParams.addRule(RelativeLayout.ABOVE, getId());

            int marginV = context.getResources().getDimensionPixelOffset(AdResourceHelper.getResourceId(context, "dimen", "playable_ad_10dp"));
            iconParams.setMargins(0, 0, 0, marginV);
        } else {
            addView(closeIcon);
            addView(closeArea);
            textParams = (RelativeLayout.LayoutParams) closeArea.getLayoutParams();
            iconParams = (RelativeLayout.LayoutParams) closeIcon.getLayoutParams();
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // close icon layout
        int iconWidth = context.getResources().getDimensionPixelOffset(AdResourceHelper.getResourceId(context, "dimen", "playable_ad_scene_close_btn_width"));
        int iconHeight = context.getResources().getDimensionPixelOffset(AdResourceHelper.getResourceId(context, "dimen", "playable_ad_scene_close_btn_height"));
        iconParams.width = iconWidth;
        iconParams.height = iconHeight;
        // close area layout
        int areaWidth = context.getResources().getDimensionPixelOffset(AdResourceHelper.getResourceId(context, "dimen", "playable_ad_scene_close_area_width"));
        int areaHeight = context.getResources().getDimensionPixelOffset(AdResourceHelper.getResourceId(context, "dimen", "playable_ad_scene_close_area_height"));
        textParams.width = areaWidth;
        textParams.height = areaHeight;

        closeIcon.setImageResource(AdResourceHelper.getResourceId(context, "drawable", "playable_ad_close"));
        closeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeIcon.setLayoutParams(iconParams);
        closeArea.setLayoutParams(textParams);
        closeArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseRequested();
            }
        });
        closeArea.setVisibility(GONE);
        closeIcon.setVisibility(GONE);
    }

    /**
     * Takes the close icon's layout params object rather than new params, so it needs
     * addCloseButton to have run and sits where the icon does. Outside type 1 it also goes in the
     * parent.
     */
    private void addCountdownText(Context context) {
        countdownText = new TextView(context);
        RelativeLayout.LayoutParams params;
        if (adModel.adType != 1) {
            ((RelativeLayout) getParent()).addView(countdownText);
            params = (RelativeLayout.LayoutParams) closeIcon.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_RIGHT, getId());
            params.addRule(RelativeLayout.ABOVE, getId());
            int marginV = context.getResources().getDimensionPixelOffset(AdResourceHelper.getResourceId(context, "dimen", "playable_ad_10dp"));
            params.setMargins(0, 0, 0, marginV);
        } else {
            // Only type 1 gets the circular background.
            countdownText.setBackgroundResource(AdResourceHelper.getResourceId(context, "drawable", "playable_ad_only_circle"));
            addView(countdownText);
            params = (RelativeLayout.LayoutParams) closeIcon.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countdownText.setTextColor(ContextCompat.getColor(context, AdResourceHelper.getResourceId(context, "color", "playable_ad_white")));
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setLayoutParams(params);
    }

    /**
     * Flips the system music stream between silence and the saved level, with no volume UI: at
     * volume 7 a tap saves 7 and sets 0, and the next tap sets 7 again. mutedByAd records whether
     * the stream is silent after the tap.
     */
    private void toggleMute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (currentVolume != 0) {
            savedVolume = currentVolume;
            currentVolume = 0;
        } else {
            currentVolume = savedVolume;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        mutedByAd = currentVolume == 0;
        updateMuteIcon(context);
    }

    /**
     * Rereads the real stream volume, so changes made with the hardware keys are picked up before
     * the next tap. If the stream is silent and nothing was saved, 5 becomes the level to restore.
     */
    private void updateMuteIcon(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (savedVolume == 0 && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            savedVolume = 5;
        }
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume != 0) {
            muteButton.setImageResource(AdResourceHelper.getResourceId(context, "drawable", "playable_ad_soundon"));
        } else {
            muteButton.setImageResource(AdResourceHelper.getResourceId(context, "drawable", "playable_ad_mute"));
        }
    }

    /**
     * Needs an Activity context to inflate the overlay. The first call builds it and colours the
     * text black before the policy phrase, blue for the phrase and black after it; the content
     * text must contain the phrase, because otherwise indexOf returns -1 and setSpan rejects
     * negative bounds. Tapping the text opens the policy page only if some app can handle the
     * link.
     */
    private void showPrivacyInfo(final Context context) {
        if (infoDialogView != null) {
            infoDialogView.setVisibility(VISIBLE);
        } else {
            infoDialogView = ((Activity) context).getLayoutInflater().inflate(AdResourceHelper.getResourceId(context, "layout", "playable_ad_info_layout"), null);
            infoDialogView.findViewById(AdResourceHelper.getResourceId(context, "id", "confirm")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialogView.setVisibility(GONE);
                }
            });
            TextView htmlText = (TextView) infoDialogView.findViewById(AdResourceHelper.getResourceId(context, "id", "content"));
            String originalText = htmlText.getText().toString();
            int start = originalText.indexOf("Privacy Policy");
            SpannableString spannedContent = new SpannableString(htmlText.getText());
            spannedContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, AdResourceHelper.getResourceId(context, "color", "playable_ad_black"))),
                    0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedContent.setSpan(new ForegroundColorSpan(Color.BLUE), start, start + "Privacy Policy".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, AdResourceHelper.getResourceId(context, "color", "playable_ad_black"))),
                    start + "Privacy Policy".length(), originalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            htmlText.setText(spannedContent);
            htmlText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("http://www.sdk-vendor.example/policy");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                }
            });

            infoDialogView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            this.addView(infoDialogView);
        }
    }

    /**
     * Stops the player if it is playing, then pauses the countdown and sounds before showing the
     * dialog; cancel undoes both through resume, and close exits. Like the privacy overlay, it is
     * inflated once and needs an Activity context.
     */
    private void showExitDialog(Context context) {
        if (player.isPlaying()) {
            playerPausedByDialog = true;
            player.stop();
        }
        pause();
        if (exitDialogView != null) {
            exitDialogView.setVisibility(VISIBLE);
        } else {
            exitDialogView = ((Activity) context).getLayoutInflater().inflate(AdResourceHelper.getResourceId(context, "layout", "playable_ad_exit_layout"), null);
            exitDialogView.findViewById(AdResourceHelper.getResourceId(context, "id", "cancel")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playerPausedByDialog) {
                        player.start();
                        playerPausedByDialog = false;
                    }
                    // Builds a new timer from the seconds left in adModel.width, since pause
                    // cancelled the old one.
                    resume();
                    exitDialogView.setVisibility(GONE);
                }
            });
            exitDialogView.findViewById(AdResourceHelper.getResourceId(context, "id", "close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit(adModel.adType);
                }
            });
            exitDialogView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            this.addView(exitDialogView);
        }
    }

    /**
     * Builds a WebView for each html entry of the end scene whose file exists, and the field keeps
     * the last one. Added before the player view, the page lies beneath it, which is why an html
     * entry hides the player view to show the page.
     */
    private void addHtmlView(final Context context) {
        SceneModel endScene = findEndScene();
        if (endScene != null && endScene.drawnList != null) {
            List<DrawnModel> drawnList = endScene.drawnList;
            for (int i = 0; i < drawnList.size(); i++) {
                DrawnModel drawnModel = drawnList.get(i);
                if (!(TextUtils.equals("html", drawnModel.type))) {
                    continue;
                }
                String html = adModel.localPath + File.separator + drawnModel.name;
                File htmlFile = new File(html);
                if (!htmlFile.exists() || htmlFile.isDirectory()) {
                    continue;
                }
                htmlView = new WebView(context);
                htmlView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (TextUtils.equals(url, "sw://playablead/click")) {
                            openClickUrl(context);
                        }
                        return true;
                    }
                });
                // File access is needed to load the page from the local ad folder.
                htmlView.getSettings().setAllowFileAccess(true);
                htmlView.loadUrl("file:///" + html);
                htmlView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                addView(htmlView);
            }
        }
    }

    /**
     * Does nothing without trackingIconUrl. The first click preloads the click tracking URLs,
     * reports a click (or an end click on the end scene) and sends message 4 to the host. Every
     * click opens the URL in an app that can view it, and any error is swallowed.
     */
    private void openClickUrl(Context context) {
        try {
            // 跳转广告tracking url
            if (!TextUtils.isEmpty(adModel.trackingIconUrl)) {
                if (!clickHandled) {
                    clickHandled = true;
                    // step 1: load click tracking urls first
                    int urlSize = adModel.clickTrackingUrls == null ? 0 : adModel.clickTrackingUrls.size();
                    for (int i = 0; i < urlSize; i++) {
                        String url = adModel.clickTrackingUrls.get(i);
                        ResourcePreloader.getInstance().preload(url);
                    }

                    // step 2: report events
                    if (!isEndScene(currentScene)) {
                        AdEventReporter.getInstance().reportClick(context, adModel);
                    } else {
                        AdEventReporter.getInstance().reportClickEnd(context, adModel);
                    }

                    // step 3: notify the host of the click
                    handler.obtainMessage(4).sendToTarget();
                }

                // step 4: create intent and start view for 3rd url
                Uri uri = Uri.parse(adModel.trackingIconUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Must be called after this view is added to its parent, because the controls for ad types
     * other than 1 are added to getParent(). The call order sets the z-order: page, player, scene
     * views, then controls, and the close button must come before the countdown, which reads its
     * params. The pre-draw listener then starts the ad once the view is measured.
     */
    public void initViews() {
        addHtmlView(getContext());
        attachPlayerView();
        addView(sceneLayout);
        addCloseButton(getContext());
        addMuteButton(getContext());
        addCountdownText(getContext());
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    /**
     * The start scene is the one with index 1.
     */
    boolean isStartScene(SceneModel scene) {
        return scene != null && scene.index == 1;
    }

    /**
     * Package-visible check for whether the end scene, index -5, is showing.
     */
    boolean isCurrentEnd() {
        return currentScene != null && currentScene.index == -5;
    }

    boolean isEndScene(SceneModel scene) {
        return scene != null && scene.index == -5;
    }

    /**
     * On the first pre-draw this records the start time and size, registers for player callbacks,
     * starts playback, applies the start scene and preloads the tracking URLs. If the measured
     * size is still zero, it repeats on the next pass. Returning true lets drawing go ahead.
     */
    @Override
    public boolean onPreDraw() {
        if (viewWidth == 0 || viewHeight == 0) {
            startTime = SystemClock.elapsedRealtime();
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            player.addListener(this);
            player.start();
            applyScene(findStartScene());
            // preload tracking urls
            if (adModel.trackingUrls != null && adModel.trackingUrls.size() > 0) {
                for (int i = 0; i < adModel.trackingUrls.size(); i++) {
                    String url = adModel.trackingUrls.get(i);
                    ResourcePreloader.getInstance().preload(url);
                }
            }
        }
        return true;
    }

    /**
     * Cancels the countdown, keeping its remaining seconds in adModel.width for resume, and pauses
     * both sounds.
     */
    public void pause() {
        if (countdownTimer != null) {
            countdownTimer.release();
        }
        try {
            if (bgmPlayer != null) {
                bgmPlayer.pause();
            }
            if (sfxPlayer != null) {
                sfxPlayer.pause();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Removes the pre-draw hook first so no later pass restarts playback, then cancels the timer
     * and detaches the scene views before recycling their bitmaps. The player is stopped and
     * dropped last.
     */
    public void release() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        if (countdownTimer != null) {
            countdownTimer.release();
        }
        clearSceneViews();
        recycleBitmaps();
        releaseAudio();
        if (mutedByAd) {
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    /**
     * Restarts the countdown only when seconds remain; the end scene sets adModel.width to 0, so
     * no timer is made after it. Background music resumes only on a looping scene, and no sound
     * resumes once release has nulled the player.
     */
    public void resume() {
        if (adModel.width > 0) {
            countdownTimer = new SceneCountdownTimer(PlayableSceneView.this, adModel.width * 1000, 1000);
            countdownTimer.start();
        }
        if (player != null) {
            try {
                if (bgmPlayer != null && currentScene.looping) {
                    bgmPlayer.start();
                }
                if (sfxPlayer != null) {
                    sfxPlayer.start();
                }
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Holds its view weakly so a pending timer does not keep a closed ad alive; callbacks after
     * the view is gone or after release do nothing.
     */
    private static final class SceneCountdownTimer extends CountDownTimer {

        WeakReference<PlayableSceneView> owner;

        SceneCountdownTimer(PlayableSceneView owner, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.owner = new WeakReference<>(owner);
        }

        /**
         * The countdown is over, so this moves to the end scene.
         */
        @Override
        public void onFinish() {
            if (owner != null) {
                PlayableSceneView view = owner.get();
                if (view != null) {
                    view.onCountdownFinished();
                }
            }
        }

        /**
         * Each tick takes a second off both counters and shows adModel.width; starting from 5, the
         * ticks show 4, 3, 2 and 1, and the fifth tick hides the text and reveals the close
         * controls.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (owner != null) {
                PlayableSceneView view = owner.get();
                if (view != null) {
                    view.adModel.width--;
                    view.adModel.height--;
                    view.countdownText.setText(String.valueOf(view.adModel.width));
                    if (view.adModel.width == 0) {
                        view.countdownText.setVisibility(GONE);
                        view.closeIcon.setVisibility(VISIBLE);
                        view.closeArea.setVisibility(VISIBLE);
                    }
                }
            }
        }

        /**
         * Stops future ticks and clears the view reference, so any later callback finds no view.
         */
        public void release() {
            this.cancel();
            if (owner != null) {
                owner.clear();
                owner = null;
            }
        }
    }
}
