/*
 * Runs a soaping step: the player drags a soap image over the body, which leaves bubbles, and the
 * shower rinse then washes them off. Touching the soap in onPointerDown arms dragging;
 * onPointerDragged moves the soap and, while it is over the body, records every fourth drag point,
 * up to 50; onPointerUp sets dialogue 1004 once enough bubbles exist. While ShowerState.rinsing is
 * set, update removes four bubbles every 15 updates and sets LevelResult.triggered when fewer than
 * three remain.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.GameObjectManager;
import com.taltavik.core.Collision;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Clock;
import com.taltavik.platform.Image;

public class DrawLevel extends SceneObject{
    private int frameCounter;
    private boolean pressed;
    /**
     * Caps the bubble count and sizes both point arrays, so the check in onPointerDragged keeps
     * pointCount inside the arrays.
     */
    private int maxPoints = 50;
    int pointX[], pointY[];
    private int lastX;
    private boolean soapHeld;
    private boolean finished;
    private int sampleCount;
    private int pointCount;

    public DrawLevel(){

        state = 431;
        position = new Vector3((int)(0.5f * GameManager.screenWidth), (int)(0.2f * GameManager.screenHeight));
        animation = new Animation(this);
        animation.addFrames(RoomAssets.soapImages, 500);
        collision = new Collision(this, width, height);
        pointX = new int[maxPoints];
        pointY = new int[maxPoints];

        lastX = GameManager.screenWidth * RoomAssets.bubbleImage.getWidth() * 2;
        finished = false;
        pointCount = 0;
        GameScene.dialogueId = 0;
        GameObjectManager.swipeHint.active = false;

        // The hint runs from the soap to a point a quarter of a frame width to the right of the
        // player's position.
        if (SwipeHint.bathroomTuts || MainMenu.soundFlag)
            GameObjectManager.swipeHint.startSwipe(position, new Vector3(GymPlayer.instance.position.x + GymPlayer.instance.animation.getFrameWidth() / 4, GymPlayer.instance.position.y), 2, true);
    }

    @Override
    public void update() {
        if (ShowerState.rinsing) {
            frameCounter++;
            if (frameCounter == 15) {
                // Clamped at zero; for example 6 bubbles drop to 2, which is under three and ends
                // the rinse.
                pointCount = Math.max(0, pointCount - 4);
                frameCounter = 0;

                if (pointCount < 3) {
                    LevelResult.triggered = true;
                }
            }
        }

        collision.setAround(this, width, height);
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        // The soap disappears during the rinse, while the remaining bubbles are still drawn until
        // update removes them.
        if (!ShowerState.rinsing)
            Image.draw(g, animation.frameSets[animation.currentSet][animation.currentFrame], (int) (position.x - animation.getFrameWidth() / 2), (int) (position.y - animation.getFrameHeight() / 2));

        for (int i = 0; i < pointCount; i++) {
            // Bubbles are drawn at the recorded point with no half-size offset, unlike the centred
            // soap.
            Image.draw(g, RoomAssets.bubbleImage,pointX[i], pointY[i]);
        }
    }

    @Override
    public void renderForeground(PolygonSpriteBatch batch) {

    }

    @Override
    public void renderBackground(PolygonSpriteBatch batch) {

    }

    @Override
    public boolean checkCollision(SceneObject obj) {
        return false;
    }

    @Override
    public void onMessage(int message) {
    }

    private boolean isInsideSoap(int _x, int _y) {
        // Bounds come from RoomAssets.soapImage rather than the current animation frame, and a
        // touch exactly on an edge does not count.
        return _x > position.x - RoomAssets.soapImage.getWidth() / 2 && _x < position.x + RoomAssets.soapImage.getWidth() / 2 && _y > position.y - RoomAssets.soapImage.getHeight() / 2
                && _y < position.y + RoomAssets.soapImage.getHeight() / 2;
    }

    @Override
    public void onPointerDown(int _x, int _y) {
        // A touch outside the soap clears pressed, so drags do nothing until the soap is touched
        // again. soapHeld is not cleared here.
        if (isInsideSoap(_x, _y)) {
            pressed = true;
            soapHeld = true;
        } else
            pressed = false;
    }

    @Override
    public void onPointerUp(int _x, int _y) {
        int minPoints;
        // With the longer stroke, at least three bubbles must exist before a release ends the
        // step; otherwise one is enough.
        if (Clock.requiresLongerStroke())
            minPoints = 2;
        else
            minPoints = 0;

        // finished makes the dialogue switch happen only once per level.
        if ((pointCount > minPoints && !finished)) {
            finished = true;
            GameScene.dialogueId = 1004;
        }
    }

    @Override
    public void onPointerDragged(int _x, int _y) {
        if (pressed) {
            // The soap follows the finger everywhere; only bubble placement is limited to the body
            // area.
            position.x = _x;
            position.y = _y;

            if (GymPlayer.instance.isInBodyArea(_x, _y)) {
                if (pointCount < maxPoints && !ShowerState.rinsing) {
                    // only every few drag events leave a bubble
                    if (sampleCount > 2) {
                        pointX[pointCount] = _x;
                        pointY[pointCount] = _y;
                        pointCount++;
                        lastX = _x;
                        sampleCount = 0;
                    } else
                        sampleCount++;
                }
            }
        }
    }

}
