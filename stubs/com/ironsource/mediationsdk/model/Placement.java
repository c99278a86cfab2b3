// Stand-in for IronSource's Placement (outside, not rebuilt): the rewarded placement an event is
// about; the app reads nothing from it.
package com.ironsource.mediationsdk.model;

/**
 * IronSource's Placement has getters such as getRewardName and getRewardAmount; this stub has
 * none.
 */
public class Placement {
}
