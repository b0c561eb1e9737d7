/*
 * Moves a marker along the cycling bar and turns taps into hits or misses against
 * GameObjectManager.cyclingTarget. The constructor sets its start from screen fractions and its
 * travel from GameScene.cyclingRange plus the cycling GUI image width. It also adds a TapTutorial
 * hint when no TAPTUTSCYCLING preference is stored. update moves it, keeps GymPlayer.instance
 * reset while the player sits in set 1, and speeds it up while GameScene.cyclingScore reports a
 * step; onPointerDown scores a hit or restarts the player's cycling. GameScene.cyclingRange,
 * cyclingScore, the cyclingTarget and the cycling images must exist first, because these calls
 * read them.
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
import com.taltavik.platform.Prefs;

/**
 * A marker that bounces between minX and maxX. A tap that lands over the target moves the target
 * elsewhere.
 */
public class CyclingMarker extends SceneObject {
    /**
     * Pixels added to position.x on each update; the sign gives the direction, and both bounces
     * and taps flip it.
     */
    public static int moveStep;
    /**
     * Set by the first update; until then a tap only reverses the direction.
     */
    public static boolean tutorialStarted;
    public static boolean tutorialFailed;
    public static TapTutorial tapHint;
    private boolean speedUp;
    /**
     * Counts updates while the player stays in set 1, and goes back to 0 once it passes 50.
     */
    private int idleTicks;
    Image[] sprites;
    private int spriteWidth;
    float minX;
    float maxX;
    private final String cyclingSetting;

    public CyclingMarker() {
        this.state = 423;
        this.position = new Vector3();
        // Example: on a 1280 by 720 screen the marker starts at (832, 669); the cast drops the
        // fraction of 669.6.
        this.position.x = (int) (0.65f * GameManager.screenWidth);
        this.position.y = (int) (0.93f * GameManager.screenHeight);
        this.sprites = new Image[1];
        this.sprites[0] = RoomAssets.cyclingMarkerImage;
        this.animation = new Animation(this);
        this.animation.addFrames(this.sprites, 1000);
        this.spriteWidth = RoomAssets.cyclingGuiImage.getWidth();
        this.minX = GameScene.cyclingRange.x;
        // The travel range is as wide as the cycling GUI image.
        this.maxX = GameScene.cyclingRange.x + this.spriteWidth;
        // moveStep is static, so every new instance resets the shared step to 3.
        this.moveStep = 3;
        TapTutorial.cyclingActive = true;
        this.cyclingSetting = Prefs.getString("TAPTUTSCYCLING");

        // cyclingActive was just set true, so the hint appears only while the TAPTUTSCYCLING
        // preference is absent.
        if (TapTutorial.cyclingActive && this.cyclingSetting == null) {
            CyclingMarker.tapHint = new TapTutorial((int) GameObjectManager.cyclingTarget.position.x, (int) position.y);
            GameObjectManager.objects.add(CyclingMarker.tapHint);
        }
    }

    public void update() {
        this.position.x = (int) (this.position.x + this.moveStep);

        // Clamp to the bound and reverse direction, so the marker bounces.
        if (this.position.x < this.minX) {
            this.position.x = (int) this.minX;
            this.moveStep = -this.moveStep;
        } else if (this.position.x > this.maxX) {
            this.position.x = (int) this.maxX;
            this.moveStep = -this.moveStep;
        }

        // The first update resets the player and marks the tutorial as started.
        if (!CyclingMarker.tutorialStarted) {
            GymPlayer.instance.stopCycling();

            if (GymPlayer.instance.animation.currentSet == 0) {
                this.animation.currentFrame = 0;
            }

            CyclingMarker.tutorialStarted = true;
        } else if (GymPlayer.instance.animation.currentSet == 1) {
            this.idleTicks++;

            // While the player is in set 1, it is reset after 51 updates.
            if (this.idleTicks > 50) {
                this.idleTicks = 0;
                GymPlayer.instance.stopCycling();
            }
        }

        // Read again on every update, so the speed-up lasts only while checkTenPointStep keeps
        // returning true.
        this.speedUp = GameScene.cyclingScore.checkTenPointStep();

        if (this.speedUp) {
            // While the trigger is ready, the step is made positive and grows by 1 every update.
            // The animation also advances twice that frame.
            this.moveStep = (Math.abs(this.moveStep) + 1);
            this.animation.update();
        }

        this.animation.update();
    }

    /**
     * This layer draws nothing; the marker appears only through renderBackground.
     */
    public void render(PolygonSpriteBatch batch) {
    }

    public boolean checkCollision(SceneObject obj2) {
        return false;
    }

    public void onMessage(int msg) {
    }

    public void onPointerDown(int x, int y) {
        // Every tap reverses direction, even one before the tutorial has started.
        this.moveStep = -this.moveStep;

        if (CyclingMarker.tutorialStarted) {
            // A hit means the marker's half-width overlaps the target's left/right bounds. The new
            // target x is inset by the duplicate image width on both sides of the range.
            if (this.position.x + RoomAssets.cyclingMarkerImage.getWidth() / 2 > GameObjectManager.cyclingTarget.leftX && this.position.x - RoomAssets.cyclingMarkerImage.getWidth() / 2 < GameObjectManager.cyclingTarget.timerX) {
                // Example: with minX 384, maxX 784 and a duplicate image 60 wide, the new x falls
                // between 444 and 724.
                GameObjectManager.cyclingTarget.position.x = Clock.randomInt(((int) this.minX + RoomAssets.cyclingDuplicateImage.getWidth()), ((int) this.maxX - RoomAssets.cyclingDuplicateImage.getWidth()));
                // The score and the player reset happen only on a hit; a miss restarts cycling
                // instead.
                GameScene.cyclingScore.addScore();
                GymPlayer.instance.stopCycling();
            } else {
                CyclingMarker.tutorialFailed = false;
                GymPlayer.instance.startCycling();
            }
        }
    }

    public void onPointerUp(int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    public void renderForeground(PolygonSpriteBatch batch) {
    }

    public void renderBackground(PolygonSpriteBatch batch) {
        // Drawn centred on position.
        Image.draw(batch, this.animation.frameSets[this.animation.currentSet][this.animation.currentFrame], this.position.x - this.animation.getFrameWidth() / 2, this.position.y - this.animation.getFrameHeight() / 2);
    }
}
