package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Image;

/**
 * Drawn over every screen while the game's sound is disabled: the sound-off sign in the top-right
 * corner, which takes the presses that land on it.
 */
public class GuiOverlay {

    public static GuiOverlay current;

    Image image;
    int x, y;

    public static void initialize() {
        current = new GuiOverlay();
        current.image = new Image("images/buttons/soundOff.png");
        current.x = GameManager.screenWidth - current.image.getWidth();
    }

    public static void paint(PolygonSpriteBatch batch) {
        if (current != null) Image.draw(batch, current.image, current.x, current.y);
    }

    public static boolean consumesPointer(int x, int y) {
        return current != null && x >= current.x && y >= current.y
                && x < current.x + current.image.getWidth() && y < current.y + current.image.getHeight();
    }
}
