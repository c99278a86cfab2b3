/*
 * Single-method sink that PolyProxy implements to relay banner events on to Unity.
 */
package com.up.ads.unity;

/**
 * Told each banner-window event, to pass it on to the game's Unity scripts. bannerId is empty for
 * events about a position rather than a banner.
 */
public interface PolyProxyCallback {
    void onEvent(String event, String message, String bannerId);
}
