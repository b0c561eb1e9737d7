/*
 * Draws a single treadmill image near the bottom of the screen, centred horizontally at 90% of the
 * screen height. The constructor wraps RoomAssets.treadmillImage1 in a one-frame animation that
 * update advances; only renderForeground draws, and input is ignored.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;

public class PromptActor extends SceneObject {
    Image[] frames;

    public PromptActor() {
        state = 420;
        position = new Vector3();
        position.x = (int) (0.5f * GameManager.screenWidth);
        position.y = (int) (0.9f * GameManager.screenHeight);

        frames = new com.taltavik.platform.Image[]{RoomAssets.treadmillImage1};

        animation = new Animation(this);

        animation.addFrames(frames, 1000);
    }

    @Override
    public void update() {
        animation.update();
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
        // The full frame height is subtracted so the image's bottom edge sits at position.y: on a
        // 1000-high screen with a 200-high frame, the top is at 700.
        Image.draw(g, animation.frameSets[animation.currentSet][animation.currentFrame], position.x - animation.getFrameWidth() / 2, position.y - animation.getFrameHeight());
    }

    @Override
    public void renderBackground(PolygonSpriteBatch g) {

    }
}
