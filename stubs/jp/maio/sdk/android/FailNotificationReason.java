// Stand-in for maio's failure reasons (outside, not rebuilt).
package jp.maio.sdk.android;

/**
 * Only NETWORK in this stub; the real maio enum has further failure reasons.
 */
public enum FailNotificationReason {
    NETWORK
}
