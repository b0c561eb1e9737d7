/*
 * Holds three shared screen spots and three pairs of held and active flags for the kitchen
 * tutorial, and draws the kitchen table. update clears each active flag whose held flag is false,
 * so an active flag stays true across an update only while its held flag is set.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.SceneObject;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;

public class TutorialOverlay extends SceneObject {

    public static Vector3 leftSpot,centerSpot,rightSpot;
    public static boolean firstHeld,secondHeld,thirdHeld;
    public static boolean firstActive,secondActive,thirdActive;
    boolean active;
    public TutorialOverlay(){
        // Loads the kitchen images before render uses RoomAssets.kitchenTable.
        RoomAssets.loadKitchenImages();

        leftSpot = new Vector3();
        // Spot coordinates are fractions of the screen size, e.g. 0.09 of a 1000-pixel width gives
        // x 90.
        leftSpot.x = (int) (GameManager.screenWidth * 0.09);
        leftSpot.y = (int) (GameManager.screenHeight * 0.53);

        centerSpot = new Vector3();
        centerSpot.x = (int) (GameManager.screenWidth * 0.47);
        centerSpot.y = (int) (GameManager.screenHeight * 0.55);

        rightSpot = new Vector3();
        rightSpot.x = (int) (GameManager.screenWidth * 0.70);
        rightSpot.y = (int) (GameManager.screenHeight * 0.53);

        // Only the second and third held flags are reset; the static firstHeld keeps whatever
        // value it already had.
        secondHeld = false;
        thirdHeld = false;

        active = true;
    }
    @Override
    public void render(PolygonSpriteBatch g) {
        // Centres the table horizontally and puts its bottom edge at 99.5% of screen height.
        Image.draw(g, RoomAssets.kitchenTable, GameManager.screenWidth /2 - RoomAssets.kitchenTable.getWidth()/2, (int) ((GameManager.screenHeight * 0.995) - RoomAssets.kitchenTable.getHeight()));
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

    }

    @Override
    public void onPointerUp(int x, int y) {

    }

    @Override
    public void onPointerDragged(int x, int y) {

    }

    @Override
    public void update() {
        if(!firstHeld){
            firstActive = false;
        }

        if(!secondHeld){
            secondActive = false;
        }

        if(!thirdHeld){
            thirdActive = false;
        }
    }

    @Override
    public void renderForeground(PolygonSpriteBatch g) {

    }

    @Override
    public void renderBackground(PolygonSpriteBatch g) {

    }
}
