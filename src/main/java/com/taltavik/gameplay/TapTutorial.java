/*
 * Shows a tapping-finger hint. The constructor reads three Prefs keys into static flags shared by
 * all instances, and update picks a mode each time: for pull-ups it follows the pull-ups target,
 * for cycling the cycling target, and otherwise it toggles the two finger frames itself. The two
 * target modes animate and, after 400 updates, set GameObjectManager.isRemoving and save their
 * Prefs key once. The idle mode sets isRemoving at the end of each 150-update cycle.
 * renderBackground draws the current frame centred on position.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.SceneObject;
import com.taltavik.core.GameObjectManager;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Prefs;

public class TapTutorial extends SceneObject {

    com.taltavik.platform.Image finger = new com.taltavik.platform.Image("finger");
    com.taltavik.platform.Image pressedFinger = new com.taltavik.platform.Image("pressedFinger");
    /**
     * Frame 0 is the finger and frame 1 the pressed finger; the idle mode sets these indices
     * directly.
     */
    com.taltavik.platform.Image[] fingerFrames = new com.taltavik.platform.Image[]{finger, pressedFinger};

    public static boolean cyclingActive;
    public static boolean pullupsActive;
    public static boolean skipTutsNeeded;
    public static boolean pullupsTutsNeeded;
    public static boolean cyclingTutsNeeded;

    private boolean pullupsTutsSaved;
    private boolean cyclingTutsSaved;

    private int idleTimer;
    private int timer;

    public TapTutorial(int x, int y) {

        position = new Vector3(x, y);
        animation = new Animation(this);
        animation.addFrames(fingerFrames, 1000);
        idleTimer = 0;
        checkSkipTuts();
        checkPullupsTuts();
        checkCyclingTuts();
    }

    @Override
    public void update() {

        if (pullupsActive && pullupsTutsNeeded) {
            position.x = GameObjectManager.pullupsTarget.position.x - 30;
            position.y = GameObjectManager.pullupsTarget.position.y;

            animation.update();
            timer++;
            // Fires on the 401st update of the cycle; after the save pullupsTutsNeeded is false,
            // so later updates take the cycling or idle branch.
            if (timer > 400) {
                GameObjectManager.isRemoving = true;
                if (!pullupsTutsSaved) {
                    pullupsTutsNeeded = false;
                    Prefs.save("TAPTUTSPULLUPS", "true");
                    pullupsTutsSaved = true;
                }

                timer = 0;
            }
        } else if (cyclingActive) {
            position.x = GameObjectManager.cyclingTarget.position.x;
            position.y = GameObjectManager.cyclingTarget.position.y - 5;

            animation.update();
            timer++;
            if (timer > 400) {
                GameObjectManager.isRemoving = true;
                if (!cyclingTutsSaved) {
                    cyclingTutsNeeded = false;
                    Prefs.save("TAPTUTSCYCLING", "true");
                    cyclingTutsSaved = true;
                }

                timer = 0;
            }
        } else {

            // animation.update is not called in this mode, so the frames set below hold: updates 1
            // to 100 show the pressed finger, 101 to 150 the finger, and 151 resets the counter
            // and sets isRemoving.
            idleTimer++;

            if (idleTimer <= 100) {
                animation.currentFrame = 1;

                if (idleTimer == 100) {

                }
            }
            if (idleTimer <= 150 && idleTimer > 100) {
                animation.currentFrame = 0;
            }
            if (idleTimer > 150) {
                idleTimer = 0;
                GameObjectManager.isRemoving = true;
            }
        }
    }


    @Override
    public void render(PolygonSpriteBatch g) {
    }

    public static void checkSkipTuts() {
        // Any stored value counts as seen; only a missing key makes the hint needed.
        if (Prefs.get("TAPTUTSSKIPPING") == null) {
            skipTutsNeeded = true;
        } else
            skipTutsNeeded = false;
    }

    // The pull-ups tap hint's key (TAPTUTSPULLUPS); the treadmill's swipe hint reads TREADMILL_TUTS.
    public void checkPullupsTuts() {
        if (Prefs.get("TAPTUTSPULLUPS") == null) {
            pullupsTutsNeeded = true;
        } else
            pullupsTutsNeeded = false;
    }

    public void checkCyclingTuts() {
        if (Prefs.get("TAPTUTSCYCLING") == null) {
            cyclingTutsNeeded = true;
        } else
            cyclingTutsNeeded = false;
    }

    public void removeFromScene() {
        GameObjectManager.objects.remove(this);
    }

    @Override
    public void renderForeground(PolygonSpriteBatch g) {

    }


    @Override
    public void renderBackground(PolygonSpriteBatch g) {
        com.taltavik.platform.Image.draw(g, animation.frameSets[animation.currentSet][animation.currentFrame], (int) (position.x - animation.getFrameWidth() / 2), (int) (position.y - animation.getFrameHeight() / 2));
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
