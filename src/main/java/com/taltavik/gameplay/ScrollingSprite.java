/*
 * A scene object that drifts left by velocity.x on each update while advancing its animation, and
 * draws the current frame centred on its position. It sets none of position, velocity or animation
 * itself, and it ignores input, messages and collisions.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.SceneObject;
import com.taltavik.platform.Image;

public class ScrollingSprite extends SceneObject {

    /**
     * Static, so mirroring applies to every ScrollingSprite at once.
     */
    public static boolean flipped;

    public void update() {
        this.position.x -= this.velocity.x;
        this.animation.update();
    }

    public void render(PolygonSpriteBatch batch) {
        Image.draw(batch, this.animation.frameSets[this.animation.currentSet][this.animation.currentFrame], (int) this.position.x - this.animation.getFrameWidth() / 2, (int) this.position.y - this.animation.getFrameHeight() / 2, flipped);
    }

    public boolean checkCollision(SceneObject object) {
        return false;
    }

    public void onMessage(int e) {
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
