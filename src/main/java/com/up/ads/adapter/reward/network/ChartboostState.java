/*
 * One static, non-volatile flag that stays false until some code sets it.
 */
package com.up.ads.adapter.reward.network;

/** Whether the Chartboost SDK has started, shared by all Chartboost adapters. */
public class ChartboostState {
    public static boolean initialized;
}
