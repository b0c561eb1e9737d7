/*
 * Holds, in one shared static instance, the drawing batch and the dialog listener that the start
 * code sets. It reads the current screen size from libGDX on every call.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * What the start hands the game: the batch it draws with, the screen size and the listener that
 * takes the player's dialog choices to the game.
 */
public class Tracker {
    /**
     * Created once when the class loads; its fields stay null until the start assigns them.
     */
    public static Tracker instance = new Tracker();

    /** The batch the game draws with (the start creates it). */
    public PolygonSpriteBatch batch;
    /** Set by the start; receives dialog choices. */
    public Listener listener;

    public int getScreenWidth() {
        return Gdx.graphics.getWidth();
    }

    public int getScreenHeight() {
        return Gdx.graphics.getHeight();
    }

    public interface Listener {
        /** A dialog's choice: option is the button index, or -111 when it was closed. */
        void onOptionSelected(int menuId, int option);
    }
}
