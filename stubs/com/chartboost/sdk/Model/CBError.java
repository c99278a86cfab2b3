// Stand-in for Chartboost's CBError (outside, not rebuilt): the impression error kinds.
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError { NO_AD_FOUND }
}
