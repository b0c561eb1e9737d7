package com.taltavik.gameplay;

/**
 * What the start loads only when memory allows: the sounds of the first room, the living room.
 */
public class OptionalAssets {

    public static void load() {
        SoundManager.loadHallSounds();
    }
}
