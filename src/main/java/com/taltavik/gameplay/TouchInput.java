/*
 * A static pointer driven by keys. keyPressed and keyReleased set a direction on each axis; update
 * moves the position by that direction times step and clamps it to the screen; render draws it as
 * a small square once any arrow key has been pressed.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;

/**
 * The key-driven pointer (Screen.cursor): the arrow keys move it while held, and the screens tap
 * at its position. It shows once a key has moved it.
 */
public class TouchInput {

    /**
     * Starts at the screen's centre, using the screen size at the time the class loads.
     */
    public static Vector3 position = new Vector3(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
    static final int step = 8;
    static int dx, dy;
    static boolean shown;

    public static void update() {
        // Each update moves 8 px per held axis and clamps to the screen: with screenWidth 1280, x
        // 1276 plus 8 stops at 1280.
        position.x = Math.max(0, Math.min(GameManager.screenWidth, position.x + dx * step));
        position.y = Math.max(0, Math.min(GameManager.screenHeight, position.y + dy * step));
    }

    public static void render(PolygonSpriteBatch batch) {
        // A 12x12 opaque red square centred on the position.
        if (shown) Image.fillRect(batch, position.x - 6, position.y - 6, 12, 12, 255, 0, 0, 255);
    }

    public static void keyPressed(int key) {
        // A new press replaces that axis's direction, so pressing LEFT while RIGHT is held turns
        // left; releasing either key then stops the axis.
        if (key == Keys.LEFT) dx = -1;
        else if (key == Keys.RIGHT) dx = 1;
        else if (key == Keys.UP) dy = -1;
        else if (key == Keys.DOWN) dy = 1;
        else return;
        // Only arrow keys get here. Nothing in this class clears shown, so the square stays
        // visible after the first press.
        shown = true;
    }

    public static void keyReleased(int key) {
        if (key == Keys.LEFT || key == Keys.RIGHT) dx = 0;
        if (key == Keys.UP || key == Keys.DOWN) dy = 0;
    }
}
