package com.up.ads.adapter;

/**
 * The show events of a full-screen ad. Adapters call them under several names; each name passes
 * on to the one its listeners override (opened, impression, clicked, closed, open failed, play
 * finished), so a listener overrides only those it needs.
 */
public abstract class AdListener2 {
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
        onAdImpression();
    }

    public void onAdClicked() {
    }

    public void onClicked() {
        onAdClicked();
    }

    public void onClick() {
        onAdClicked();
    }

    public void onAdClosed() {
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
}
