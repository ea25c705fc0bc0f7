package com.obnorex.merge;

/**
 * Handed in by the game for message ads; this network has none, so nothing calls it.
 */
public interface MessageCallback {
}
