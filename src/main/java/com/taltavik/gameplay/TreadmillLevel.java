/*
 * Moves a marker back and forth along the treadmill bar and starts or stops the player's running
 * depending on where it is. Each update the marker moves speed pixels and reverses at the bar
 * ends; outside the middle 60% of the bar the player runs, and inside it the player stops. A tap
 * sends the marker left, and each ten-point step from GameScene.treadmillScore adds one to its
 * speed and sends it right. On a first run, when the TREADMILL_TUTS key is missing, a
 * SwipeTutorial is added and steered by update until 400 updates pass and the key is saved.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.GameObjectManager;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Prefs;

public class TreadmillLevel extends SceneObject {
    public static ScoreBoard highScore;
    public static boolean tutsActive;
    public static FoodTutorial belt;
    /**
     * Static and shared; the constructor resets it to 1, and in this class it changes only by
     * negation or by adding one, so it stays whole and the int cast in update loses nothing.
     */
    public static float speed;
    public static SwipeTutorial swipeTutorial;

    public com.taltavik.core.Vector3 tutsNormalPoint;
    public com.taltavik.core.Vector3 tutsWidePoint;
    public com.taltavik.core.Vector3 tutsLeftPoint;
    com.taltavik.platform.Image treadmillImage;
    com.taltavik.platform.Image[] frames;
    boolean inLeftZone;
    float beltWidth;
    int level;
    private boolean speedUp;
    private int tutsTimer;
    private boolean tutsSaved;
    private final float minX;
    private final float maxX;
    private final double speedZoneLeft;
    private final double speedZoneRight;

    String treadmillTutsValue;

    public TreadmillLevel() {

        state = 421;

        position = new Vector3();
        position.x = (int) (0.5f * GameManager.screenWidth);
        position.y = (int) (0.94f * GameManager.screenHeight);

        treadmillImage = new com.taltavik.platform.Image("images/gym/treadmill/gui");

        frames = new com.taltavik.platform.Image[]{treadmillImage};
        animation = new Animation(this);
        animation.addFrames(frames, 1000);

        beltWidth = RoomAssets.treadmillBarImage.getWidth();

        minX = GameScene.barPosition.x;
        maxX = GameScene.barPosition.x + beltWidth;
        speed = 1;

        // Edges of the stop zone, 20% in from each end: with the bar at x 100 and 500 wide, the
        // player runs while x is below 200 or above 500.
        speedZoneLeft = GameScene.barPosition.x + RoomAssets.treadmillBarImage.getWidth() * 0.2;
        speedZoneRight = GameScene.barPosition.x + RoomAssets.treadmillBarImage.getWidth() - RoomAssets.treadmillBarImage.getWidth() * 0.2;

        highScore = new ScoreBoard("treadmillHighScore");

        level = 5;

        tutsNormalPoint = new com.taltavik.core.Vector3((int) (GameManager.screenWidth * 0.5f), (int) (GameManager.screenHeight * 0.8f));
        tutsWidePoint = new com.taltavik.core.Vector3((int) (GameManager.screenWidth * 0.8f), (int) (GameManager.screenHeight * 0.8f));
        tutsLeftPoint = new com.taltavik.core.Vector3((int) (0.2f * GameManager.screenWidth), (int) (GameManager.screenHeight * 0.8f));

        treadmillTutsValue = com.taltavik.platform.Prefs.get("TREADMILL_TUTS");

        tutsActive = false;
        // A missing key means the treadmill tutorial has never been completed.
        if (treadmillTutsValue == null) {
            swipeTutorial = new SwipeTutorial();
            GameObjectManager.objects.add(swipeTutorial);
            tutsActive = true;
        }
    }

    @Override
    public void update() {
        if (tutsActive) {
            tutsTimer++;
            if (tutsTimer > 400) {
                swipeTutorial.removeFromScene();
                if (!tutsSaved) {
                    Prefs.save("TREADMILL_TUTS", "true");
                    SwipeTutorial.showTutorial = true;
                    tutsTimer = 0;
                    tutsSaved = true;
                }
            }
        }

        // Runs every update once a tutorial was shown, even after it has left the scene.
        if (tutsActive && inLeftZone)
            swipeTutorial.moveTowards(2, tutsWidePoint, tutsNormalPoint);
        else if (tutsActive)
            swipeTutorial.moveTowards(2, tutsLeftPoint, tutsNormalPoint);

        // Both zones use strict bounds, so a marker exactly at minX, the midpoint or maxX keeps
        // its previous zone; this test runs before the move below.
        if (position.x > minX && position.x < minX + beltWidth / 2) {
            inLeftZone = true;
            SwipeTutorial.highlighted = true;
        }
        if (position.x > minX + beltWidth / 2 && position.x < maxX) {
            inLeftZone = false;
            SwipeTutorial.highlighted = false;
        }

        position.x = (int) (position.x + speed);

        // bounce the marker between the ends of the bar
        if (position.x < minX) {
            position.x = (int) minX;
            speed = -speed;
        } else if (position.x > maxX) {
            // For example, with maxX at 600 and speed 4, x moves from 598 to 602, is set back to
            // 600, and speed becomes -4.
            position.x = (int) maxX;
            speed = -speed;
        }

        if (position.x < speedZoneLeft || position.x > speedZoneRight)
            GymPlayer.instance.startTreadmill();
        else
            GymPlayer.instance.stopTreadmill();

        speedUp = GameScene.treadmillScore.checkTenPointStep();

        if (speedUp) {
            // Taking the absolute value first means the marker heads right after every step: a
            // speed of -3 becomes 4.
            speed = Math.abs(speed) + 1;
            animation.update();
        }

        animation.update();
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        com.taltavik.platform.Image.draw(g, animation.frameSets[animation.currentSet][animation.currentFrame], position.x - animation.getFrameWidth() / 2, position.y - animation.getFrameHeight() / 2);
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
        // Always leftward at the current magnitude, so repeated taps keep the marker moving left.
        speed = -Math.abs(speed);
    }

    @Override
    public void onPointerUp(int _x, int _y) {
    }

    @Override
    public void onPointerDragged(int _x, int _y) {
    }

    @Override
    public void renderForeground(PolygonSpriteBatch g) {

    }

    @Override
    public void renderBackground(PolygonSpriteBatch g) {

    }
}
