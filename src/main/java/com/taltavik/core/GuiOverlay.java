/*
 * Offers static hooks for setup, painting and pointer checks, all empty, and a current field this
 * class never sets.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Drawn over every screen while ScreenManager.soundEnabled is false, which nothing sets: it draws
 * nothing and takes no press.
 */
public class GuiOverlay {

    public static GuiOverlay current;

    public static void initialize() {
    }

    public static void paint(PolygonSpriteBatch batch) {
    }

    public static boolean consumesPointer(int x, int y) {
        // Always false, so no press is claimed.
        return false;
    }
}
