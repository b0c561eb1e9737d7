package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.Easing;
import com.taltavik.core.SceneObject;
import com.taltavik.core.GameObjectManager;
import com.taltavik.core.Vector3;

/**
 * Swipe-finger hint for the treadmill. It removes itself once TreadmillLevel.tutsActive is false
 * and draws flipped when highlighted.
 */
public class SwipeTutorial extends SceneObject {

    public static boolean highlighted, showTutorial;
    com.taltavik.platform.Image swipeImage;
    com.taltavik.platform.Image[] swipeFrames;
    float distance;
    float threshold;

    public SwipeTutorial() {

        state = 432;

        swipeImage = new com.taltavik.platform.Image("swipeFinger");
        position = new Vector3();
        swipeFrames = new com.taltavik.platform.Image[]{swipeImage};
        animation = new Animation(this);
        animation.addFrames(swipeFrames, 1000);

        checkTutorialSeen();
    }

    /**
     * position becomes the caller's `to` vector itself, so each call moves that vector 10% of the
     * gap toward `from`, and onto `from` once within 10 pixels. For example, with to.x 400 and
     * from.x 640, to.x becomes 424.
     */
    public void moveTowards(int slowFactor, Vector3 from, Vector3 to) {
        position = to;
        distance = Easing.distance(position.x, position.y, from.x, from.y);
        // Within this a 10% step is under one pixel, which the int casts below would drop.
        threshold = 1 / .1f;

        if (distance < threshold) {
            position.x = from.x;
            position.y = from.y;
        } else {
            // The int cast truncates; the snap above takes over before a 10% step is under a pixel.
            position.y = (int) Easing.lerp(position.y, from.y, .1f);
            position.x = (int) Easing.lerp(position.x, from.x, .1f);
        }
    }

    public void removeFromScene() {
        GameObjectManager.objects.remove(this);
    }

    public void checkTutorialSeen() {
        // Only the key's presence matters. Any saved value hides the tutorial.
        if (com.taltavik.platform.Prefs.get("TREADMILL_TUTS") == null) {
            showTutorial = true;
        } else
            showTutorial = false;
    }

    @Override
    public void update() {
        // Removal happens inside update, and the animation still advances once on that update.
        if (!TreadmillLevel.tutsActive)
            removeFromScene();
        animation.update();
    }

    @Override
    public void render(PolygonSpriteBatch g) {
    }

    @Override
    public void renderForeground(PolygonSpriteBatch g) {

    }


    @Override
    public void renderBackground(PolygonSpriteBatch g) {
        com.taltavik.platform.Image.draw(g, animation.frameSets[animation.currentSet][animation.currentFrame], (int) position.x - animation.getFrameWidth() / 2, (int) (position.y - animation.getFrameHeight() / 2), highlighted);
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

}
