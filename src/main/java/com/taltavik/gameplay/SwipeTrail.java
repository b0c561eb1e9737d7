/*
 * A guide object that moves a point from a start toward a target in steps of 3% of the screen
 * height, recording up to 20 positions as dots. renderBackground draws the recorded dots and marks
 * the object for removal after 100 draws; render draws nothing.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.GameObjectManager;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Clock;
import com.taltavik.platform.Image;

public class SwipeTrail extends SceneObject {
    long lastSpawnTime;
    private int drawCount;
    private int dotCount;
    Image dotSprite = new Image("images/pathDot");
    Image fingerSprite = new Image("swipeFinger");
    Image[] trailSprites = {fingerSprite};
    Vector3[] dots = new Vector3[20];
    float dotSpacing = (float) (GameManager.screenHeight * 0.03);
    Vector3 targetPoint;

    public SwipeTrail(int x, int y, int tx, int ty) {
        this.targetPoint = new Vector3(tx, ty);
        this.position = new Vector3(x, y);
        this.animation = new Animation(this);
        this.animation.addFrames(trailSprites, 1000);
    }

    public void steerToward(Vector3 pointTowards) {
        Direction thisToTarget = Direction.between(position, pointTowards);
        Direction directionToTarget = Direction.normalize(thisToTarget);
        // Example: with a screen height of 800 the step is 24, so a normalized direction of (0.6,
        // 0.8) gives a velocity of (14, 19) after truncation to int.
        velocity = new Vector3((int) (directionToTarget.dx * dotSpacing), (int) (directionToTarget.dy * dotSpacing));
    }

    public void update() {
        steerToward(this.targetPoint);
        position.x += velocity.x;
        position.y += velocity.y;

        // If the clock has advanced more than 1500 since the last spawn, this call only restarts
        // the timer. Otherwise a dot is recorded while fewer than 20 exist, and the timer
        // restarts, so dots are recorded on back-to-back updates.
        if (Clock.currentTimeMillis() - lastSpawnTime > 1500) {

            lastSpawnTime = Clock.currentTimeMillis();

        } else if (dotCount <= dots.length - 1) {
            dots[dotCount] = new Vector3();
            dots[dotCount].x = position.x;
            dots[dotCount].y = position.y;
            lastSpawnTime = Clock.currentTimeMillis();
            dotCount++;
        }
    }

    public void render(PolygonSpriteBatch batch) {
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
        // Counts frames. After 100 it stops drawing and asks to be removed.
        drawCount++;

        if (drawCount < 100) {
            for (int i = 0; i < dotCount; i++) {
                // Each dot is drawn with its recorded point as the image corner, not centred.
                Image.draw(batch, dotSprite, dots[i].x, dots[i].y);
            }
        } else shouldRemove = true;
    }
}
