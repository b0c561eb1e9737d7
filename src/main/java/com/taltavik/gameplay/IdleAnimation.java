/*
 * A scene object that cycles through two note images at a fixed point, 60% across and 40% down the
 * screen, drawn centred on that point. It ignores input and messages and never collides.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;

public class IdleAnimation extends SceneObject {
    Image[] sprites;

    public IdleAnimation() {
        state = 418;
        position = new Vector3();
        velocity = new Vector3();
        sprites = new Image[2];
        // The images are read from RoomAssets when the object is built, so they must be loaded
        // first; later changes to those fields are not seen here.
        sprites[0] = RoomAssets.notes1Image;
        sprites[1] = RoomAssets.notes2Image;
        position.x = (int) (GameManager.screenWidth * 0.6);
        position.y = (int) (GameManager.screenHeight * 0.4);
        animation = new Animation(this);
        animation.addFrames(sprites, 1000);
        animation.setSet(0, false, 1);
    }

    public void update() {
        animation.update();
    }

    public void render(PolygonSpriteBatch batch) {
        // Subtracting half the frame size centres the current frame on position.
        Image.draw(batch, animation.frameSets[animation.currentSet][animation.currentFrame], position.x - animation.getFrameWidth() / 2, position.y - animation.getFrameHeight() / 2);

    }

    public boolean checkCollision(SceneObject obj2) {
        return false;
    }

    public void onMessage(int msg) {

    }

    public void onPointerDown(int x, int y) {

    }

    public void onPointerUp(int x, int y) {

    }

    public void onPointerDragged(int x, int y) {

    }

    public void renderForeground(PolygonSpriteBatch batch) {
    }

    public void renderBackground(PolygonSpriteBatch batch) {
    }
}
