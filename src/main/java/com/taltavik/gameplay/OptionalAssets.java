/*
 * A single entry point that only forwards to SoundManager.loadHallSounds.
 */
package com.taltavik.gameplay;

/**
 * What the start loads only when memory allows: the living room's sounds (GameScene keeps them).
 */
public class OptionalAssets {

    public static void load() {
        SoundManager.loadHallSounds();
    }
}
