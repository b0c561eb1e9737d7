/*
 * Each update moves the marker by the shared speed, clamps it at the ends of its range and raises
 * the speed whenever GameScene.pullupsScore passes a ten-point step. A tap outside
 * GameScene.touchBlocker is scored against GameObjectManager.pullupsTarget: a hit moves the target
 * to a random y and calls hangOnBar, while a miss calls startPullups. While the player's animation
 * set is 2, jumpOffBar is called after 51 counted updates. If the TAPTUTSPULLUPS preference is
 * missing, a tap hint is added at construction.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.GameObjectManager;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Clock;

/**
 * Marker bouncing vertically between bottomY and topY. A tap while it overlaps pullupsTarget's
 * topY..bottomY band counts as a hit.
 */
public class PullupsGame extends SceneObject {
    /**
     * Static marker speed in pixels per update; its sign gives the direction, and each constructor
     * resets it to 2.
     */
    public static int speed;
    public static boolean canRetry;
    public static boolean hitMarker;
    public static TapTutorial tapHint;
    private boolean speedUp;
    private int frameCounter;
    com.taltavik.platform.Image markerImage;
    com.taltavik.platform.Image[] frames;
    private int rangeHeight, bottomY, topY;
    private final String tutorialText;

    public PullupsGame() {
        this.state = 422;
        this.position = new Vector3();
        this.position.x = (int) (GameManager.screenWidth * 0.8);
        this.position.y = (int) (GameManager.screenHeight * 0.9f);

        markerImage = new com.taltavik.platform.Image("images/gym/pullups/Marker");
        frames = new com.taltavik.platform.Image[]{markerImage};

        this.animation = new Animation(this);
        this.animation.addFrames(frames, 1000);

        rangeHeight = RoomAssets.pullUpsGuiImage.getHeight();
        bottomY = (int) (GameScene.hudAnchor.y);
        // The range spans one gui-image height from hudAnchor.y, e.g. an anchor of 200 and a
        // height of 300 give 200..500.
        topY = (int) (GameScene.hudAnchor.y + rangeHeight);

        this.speed = 2;

        TapTutorial.pullupsActive = true;

        tutorialText = com.taltavik.platform.Prefs.getString("TAPTUTSPULLUPS");

        // pullupsActive was set true just above, so this test depends only on the preference being
        // missing.
        if((TapTutorial.pullupsActive && tutorialText == null)){
            TapTutorial.pullupsTutsNeeded = true;
            tapHint = new TapTutorial((int) GameObjectManager.pullupsTarget.position.x, (int) this.position.y);
            GameObjectManager.objects.addChild(tapHint);
        }

    }

    @Override
    public void render(PolygonSpriteBatch g) {

    }


    @Override
    public boolean checkCollision(SceneObject g) {
        return false;
    }

    @Override
    public void onMessage(int message) {

    }

    @Override
    public void onPointerDown(int x, int y) {
        // Every tap turns the marker toward smaller y, even a tap inside touchBlocker.
        speed = -Math.abs(speed);
        if(!GameScene.touchBlocker.containsPoint(x,y)){
            // Compares the marker's vertical extent with the target band: a marker at y 300 with
            // height 40 spans 280..320, which overlaps a band of 310..360.
            if(((this.position.y + (markerImage.getHeight()/2)) > GameObjectManager.pullupsTarget.topY) && ((this.position.y - (markerImage.getHeight()/2)) < GameObjectManager.pullupsTarget.bottomY)){
                this.hitMarker = true;
                // The new target y stays one duplicate-image height inside each end of the
                // marker's range.
                GameObjectManager.pullupsTarget.position.y = Clock.randomBetween(bottomY + RoomAssets.pullUpsDuplicateImage.getHeight(), topY - RoomAssets.pullUpsDuplicateImage.getHeight());
                GymPlayer.instance.hangOnBar();

            } else {
                this.hitMarker = false;
                GymPlayer.instance.startPullups();
            }
        }
    }

    @Override
    public void onPointerUp(int x, int y) {

    }

    @Override
    public void onPointerDragged(int x, int y) {

    }

    @Override
    public void update() {
        this.position.y = (int) (this.position.y + speed);

        if(this.position.y < bottomY){
            this.position.y = bottomY;
            speed = -speed;

        } else if (this.position.y > topY){
            this.position.y = topY;
            speed = -speed;
        }

        if(GymPlayer.instance.animation.currentSet == 2){
            frameCounter++;

            // The counter is not reset when set 2 ends, so counts from earlier stretches carry
            // over.
            if (frameCounter > 50){
                this.frameCounter = 0;
                GymPlayer.instance.jumpOffBar();
            }
        }
        speedUp = GameScene.pullupsScore.checkTenPointStep();
        if (speedUp){
            // A speed-up also makes the direction positive, e.g. -3 becomes 4.
            speed = Math.abs(speed) + 1;
        }
        this.animation.update();
    }

    @Override
    public void renderForeground(PolygonSpriteBatch g) {

    }

    @Override
    public void renderBackground(PolygonSpriteBatch g) {
        com.taltavik.platform.Image.draw(g, this.animation.frameSets[this.animation.currentSet][this.animation.currentFrame], this.position.x - this.animation.getFrameWidth() / 2, this.position.y - this.animation.getFrameHeight() / 2);

    }
}
