/*
 * Draws a head prop whose second frame marks a pause before the player looks around. update counts
 * updates: for the first 5000 it shows frame 0; from 5001 on it shows frame 1 and counts
 * sleepTicks, and on the 21st such update it resets idleTicks and, unless GameScene.paused is set,
 * calls GymPlayer.instance.playLookAround. The next update sees idleTicks at 1, so it returns to
 * frame 0 and clears sleepTicks.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.SceneObject;
import com.taltavik.core.Vector3;
import com.taltavik.platform.FrameSet;
import com.taltavik.platform.Image;

import java.io.IOException;

public class ToyHead extends SceneObject {

    FrameSet[] headFrames;
    private int sleepTicks, idleTicks;

    public ToyHead(int x, int y) {

        state = 416;

        position = new Vector3();
        try {
            headFrames = FrameSet.load("images/toyHead/toyHead");
        } catch (IOException e) {
            e.printStackTrace();
        }

        position.x = x;
        position.y = y;
        animation = new Animation(this);
        animation.addFrames(headFrames, 5000);
        animation.setSet(0, false, 2);
    }

    @Override
    public void update() {
        idleTicks++;
        if (idleTicks > 5000) {
            animation.currentFrame = 1;

            sleepTicks++;
            if (sleepTicks > 20) {
                idleTicks = 0;
                // While paused the look-around is skipped, but the counter still resets, so the
                // cycle starts over.
                if (!GameScene.paused)
                    GymPlayer.instance.playLookAround();
            }
        } else {
            sleepTicks = 0;
            animation.currentFrame = 0;
        }
    }

    @Override
    public void render(PolygonSpriteBatch g) {

    }

    @Override
    public boolean checkCollision(SceneObject obj) {
        return false;
    }

    @Override
    public void onMessage(int message) {
    }

    @Override
    public void onPointerDown(int _x, int _y) {
    }

    @Override
    public void onPointerUp(int _x, int _y) {
    }

    @Override
    public void onPointerDragged(int _x, int _y) {
    }

    @Override
    public void renderForeground(PolygonSpriteBatch g) {
        // Drawn centred on position in the foreground pass; render draws nothing.
        Image.draw(g, animation.frameSets[animation.currentSet][animation.currentFrame], position.x - animation.getFrameWidth() / 2, position.y - animation.getFrameHeight() / 2);
    }

    @Override
    public void renderBackground(PolygonSpriteBatch g) {

    }
}
