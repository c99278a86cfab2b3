// Stand-in for Nend's rewarded video listener (outside, not rebuilt).
package net.nend.android;

public interface NendAdRewardedListener {
    void onLoaded(NendAdVideo ad);

    void onFailedToLoad(NendAdVideo ad, int errorCode);

    void onFailedToPlay(NendAdVideo ad);

    void onShown(NendAdVideo ad);

    void onStarted(NendAdVideo ad);

    void onStopped(NendAdVideo ad);

    void onCompleted(NendAdVideo ad);

    void onRewarded(NendAdVideo ad, NendAdRewardItem item);

    void onClosed(NendAdVideo ad);

    void onAdClicked(NendAdVideo ad);

    void onInformationClicked(NendAdVideo ad);
}
