// Stand-in for Facebook Audience Network's AdSize (outside, not rebuilt): the sizes the app picks,
// in dp (-1: the full width or height).
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);
    public static final AdSize INTERSTITIAL = new AdSize(-1, -1);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
