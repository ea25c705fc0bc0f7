/*
 * Lists the three events an interstitial reports back to the game.
 */
package com.obnorex.merge;

/**
 * Handed in by the game to follow one interstitial.
 */
public interface InterstitialCallback {
    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
