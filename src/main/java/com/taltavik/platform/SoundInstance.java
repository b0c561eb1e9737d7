/*
 * Plays libGDX Music a set number of times. play resets the remaining count and starts from the
 * beginning, the completion listener replays until the count runs out, and stop zeroes the count
 * so that resume won't restart the sound.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/**
 * A sound that plays its loop count each time: 1 plays it once, 2 twice in a row, a negative
 * count loops until disposed. Paths are asset paths; a leading "/" is dropped.
 */
public class SoundInstance {
    /**
     * Sounds made by load, in load order; the number load returns is the index here, 0 for the
     * first.
     */
    private static final ObjectList<SoundInstance> loaded = new ObjectList<>();

    private final Music music;
    private final int loops;
    private int loopsLeft;

    public SoundInstance(int priority, String path, int loops) {
        this.loops = loops;
        music = Gdx.audio.newMusic(Gdx.files.internal(ResourceLoader.internalPath(path)));
        music.setOnCompletionListener(m -> {
            // With loops 2, play sets loopsLeft to 2. The first completion drops it to 1 and
            // replays; the second drops it to 0 and stops.
            if (--loopsLeft > 0) m.play();
        });
    }

    /** Loads a sound that plays once; returns its number. */
    public static int load(String path) {
        loaded.add(new SoundInstance(100, path, 1));
        return loaded.size() - 1;
    }

    /** Plays from the start; a looping sound that plays already goes on. */
    public void play() {
        // A negative count loops through setLooping, so calling play again leaves the loop running
        // instead of restarting it.
        if (loops < 0 && music.isPlaying()) return;
        music.stop();
        loopsLeft = loops;
        music.setLooping(loops < 0);
        music.play();
    }

    /** Goes on playing a sound that stopped before its loops were done. */
    public void resume() {
        if (loopsLeft != 0 && !music.isPlaying()) music.play();
    }

    /** Holds a sound where it is, for resume to go on from there. */
    public void pause() {
        music.pause();
    }

    public void stop() {
        loopsLeft = 0;
        music.stop();
    }

    public void dispose() {
        music.dispose();
    }
}
