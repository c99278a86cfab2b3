/*
 * AdEventReporter calls these only when the registered listener is of this type.
 */
package com.sw.playablead.app;

/**
 * Hears a playable reward ad: also whether the user earned the reward.
 */
public interface PlayableRewardListener extends PlayableAdListener {
    void onAdReward();

    void onAdNoReward(String reason);
}
