/*
 * Each show callback an adapter may fire ends at one of five hooks: onOpened, onClicked, onClosed,
 * onOpenFailed or onAdPlayFinished. Every body here is empty or makes one forwarding call, so a
 * listener that overrides nothing ignores every event. onAdImpression and onLoaded pass on to
 * nothing.
 */
package com.up.ads.adapter;

/**
 * The show events of a full-screen ad. Adapters call them under several names; each name passes
 * on to the one its listeners override (opened, clicked, closed, open failed, play finished), so a
 * listener overrides only those it needs. Clicked and closed each have two such names, joined both
 * ways: the wrapper's name passes on to the other only where a listener overrides that one.
 */
public abstract class BaseAdListener {
    public void onAdOpened() {
        onOpened();
    }

    public void onOpened() {
    }

    public void onShown() {
        onAdOpened();
    }

    public void onAdDisplayed() {
        onAdOpened();
    }

    public void onAdImpression() {
    }

    public void onImpression() {
        onAdOpened();
    }

    /**
     * The check stops a loop: onClicked calls onAdClicked, so an unconditional call back would
     * recurse until the stack overflows. For a listener that overrides only onClicked, onClick
     * runs onAdClicked, which finds the override and calls onClicked once.
     */
    public void onAdClicked() {
        if (overrides("onClicked")) {
            onClicked();
        }
    }

    public void onClicked() {
        onAdClicked();
    }

    public void onClick() {
        onAdClicked();
    }

    /**
     * Closed follows the same rule as clicked: onClosed is called only when a subclass overrides
     * it, so the pair cannot recurse.
     */
    public void onAdClosed() {
        if (overrides("onClosed")) {
            onClosed();
        }
    }

    public void onClosed() {
        onAdClosed();
    }

    public void onAdOpenFail(String reason) {
        onOpenFailed(reason);
    }

    public void onOpenFailed(String reason) {
    }

    public void onShowFailed(String reason) {
        onAdOpenFail(reason);
    }

    public void onAdShowFailed(String reason) {
        onAdOpenFail(reason);
    }

    public void onAdError(String reason) {
        onAdOpenFail(reason);
    }

    public void onAdPlayFinished() {
    }

    public void onAdRewarded() {
        onAdPlayFinished();
    }

    public void onReward() {
        onAdPlayFinished();
    }

    public void onLoaded() {
    }

    /**
     * getMethod sees public methods that are inherited as well as declared, so the declaring class
     * differs from this base as soon as any subclass overrides the name. The exception path
     * returns false.
     */
    private boolean overrides(String name) {
        try {
            return getClass().getMethod(name).getDeclaringClass() != BaseAdListener.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
