/*
 * Defines a draggable food sprite of one of three kinds: edible, non-edible, or edible with
 * needsDoubleTap set. On a first run, while the ReadyFoodTuts preference is missing, the item
 * created at GameScene.foodSpawnPos.x is forced to the edible kind and a tutorial hand aimed at
 * the player is added. Dragging over the player's upper body either feeds the item, which removes
 * it from the scene list, or starts the player's animation set 4. Releasing the pointer puts the
 * item back where it was created.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animation;
import com.taltavik.core.SceneObject;
import com.taltavik.core.GameObjectManager;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Clock;
import com.taltavik.platform.Image;
import com.taltavik.platform.Log2;
import com.taltavik.platform.Prefs;

public class FoodItem extends SceneObject {

    public boolean dragging;
    /**
     * Static, so one flag is shared by every food item, and each constructor resets it to false.
     */
    public static boolean isBeingEaten;
    com.taltavik.platform.Image foodImage;
    Vector3 homePosition;
    String tutorialKey;
    int foodKind;
    public boolean edible;
    public boolean needsDoubleTap;
    public static FoodTutorial tutorialHand;

    public FoodItem(int x, int y) {
        this.state = 302;
        this.position = new Vector3(x, y);
        this.homePosition = new Vector3(x, y);
        tutorialKey = Prefs.getString("ReadyFoodTuts");

        if(tutorialKey == null){
            if(this.position.x == GameScene.foodSpawnPos.x){
               foodKind = 0;
               // The hand starts at the food and points at the player's position at the time the
               // food is created.
               tutorialHand = new FoodTutorial((int) this.position.x, (int) this.position.y, (int) GymPlayer.instance.position.x, (int) GymPlayer.instance.position.y, 1);
                GameObjectManager.objects.addChild(tutorialHand);
            } else foodKind = Clock.randomInt(3);
        } else foodKind = Clock.randomInt(3);

        // Outside the first-run case, Clock.randomInt(3) picks the kind; any value other than 0 or
        // 1 falls to the last branch.
        if (foodKind == 0) {
            this.edible = true;
            this.needsDoubleTap = false;
            this.foodImage = RoomAssets.selectReadyFood();
        } else if (foodKind == 1) {
            this.edible = false;
            this.needsDoubleTap = false;
            this.foodImage = RoomAssets.selectNonEdibleFood();
        } else {
            this.edible = true;
            this.needsDoubleTap = true;
            this.foodImage = RoomAssets.selectChilly();
        }

        this.animation = new Animation(this);
        this.animation.addFrames(new Image[]{this.foodImage}, 1000);

        // The set is chosen and advanced once here so the single-frame animation has already been
        // set up before the first render.
        this.animation.setSet(0, false, 1);

        this.isBeingEaten = false;

        this.animation.update();
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        com.taltavik.platform.Image.draw(g, this.animation.frameSets[this.animation.currentSet][this.animation.currentFrame], (int) (this.position.x - this.animation.getFrameWidth() / 2), (int) (this.position.y - this.animation.getFrameHeight() / 2));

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
        // The hit box is not centred horizontally: it runs from half a width left of position.x to
        // 0.9 widths right of it. With a width of 100 at x 500, it accepts 450 < x < 590.
        if (x > (this.position.x - (this.foodImage.getWidth() / 2)) && x < (this.position.x + this.foodImage.getWidth() * 0.9) && y > (this.position.y - (this.foodImage.getHeight() / 2)) && y < (this.position.y + (this.foodImage.getHeight() / 2))) {
            this.dragging = true;
        }
    }

    @Override
    public void onPointerUp(int x, int y) {
        // Every release puts the item back at homePosition, whether or not it was fed.
        this.dragging = false;
        this.position.x = this.homePosition.x;
        this.position.y = this.homePosition.y;
    }

    @Override
    public void onPointerDragged(int x, int y) {
        if (this.dragging) {
            this.position.x = x;
            this.position.y = y;

            if (GymPlayer.instance.isInUpperBodyArea(x, y)) {
                if (this.edible) {
                    // Food is accepted only while the player's animation set is neither 2 nor 3;
                    // otherwise edible food dragged over the body does nothing.
                    if ((GymPlayer.instance.animation.currentSet != 2) && (GymPlayer.instance.animation.currentSet != 3)) {

                        Log2.log("caneat " + this.edible);
                        this.isBeingEaten = true;
                        GymPlayer.instance.onFoodGiven(this);
                        // Once it is handed to the player, the item is taken off the scene object
                        // list.
                        GameObjectManager.objects.removeChild(this);

                        if (this.needsDoubleTap) {
                            GymPlayer.instance.animation.setSet(2, true, 1);
                        } else {
                            GymPlayer.instance.playTickle();
                        }
                    }
                } else if (!this.edible) {
                    this.isBeingEaten = false;
                    Log2.log("canEat " + this.edible);
                    // Non-edible food sets the player's animation set 4 again on each drag event
                    // over the upper body.
                    GymPlayer.instance.animation.setSet(4, false, 3);
                }
            }
        }
    }

    @Override
    public void renderForeground(PolygonSpriteBatch g) {

    }

    @Override
    public void renderBackground(PolygonSpriteBatch g) {

    }

    @Override
    public void update() {
        this.animation.update();
    }
}
