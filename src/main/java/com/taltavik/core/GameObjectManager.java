/*
 * Holds the scene's objects in one static ObjectList, with a GymPlayer pet kept outside the list,
 * and drives them every frame. Updates, pointer events and the main draw pass reach pet first,
 * then each object in list order. changeScreen refills or extends the list depending on
 * GameScene.sceneState. The constructor sets the static current, objects and moveQueue, so every
 * later construction replaces what the rest of the game sees through them.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.ResetScreen;
import com.taltavik.gameplay.OverlayScreen;
import com.taltavik.gameplay.DrawLevel;
import com.taltavik.gameplay.ToyHead;
import com.taltavik.gameplay.PromptActor;
import com.taltavik.gameplay.TreadmillLevel;
import com.taltavik.gameplay.SwipeHint;
import com.taltavik.gameplay.GameScene;
import com.taltavik.gameplay.BrushingScreen;
import com.taltavik.gameplay.ActionCodes;
import com.taltavik.gameplay.CyclingMarker;
import com.taltavik.gameplay.PullupsGame;
import com.taltavik.gameplay.SideHudSprite;
import com.taltavik.gameplay.TopHudSprite;
import com.taltavik.gameplay.FoodItem;
import com.taltavik.gameplay.TutorialOverlay;
import com.taltavik.gameplay.GymPlayer;
import com.taltavik.platform.Clock;
import com.taltavik.platform.Log2;
import com.taltavik.platform.ObjectList;

public class GameObjectManager
{
    public static SwipeHint swipeHint;
    /**
     * These statics hold the latest object of each kind that a builder created. A later clear
     * removes the object from the list but leaves the field set.
     */
    public static ToyHead toyHead;
    public static BrushingScreen brush;
    public static PromptActor treadmill;
    public static TreadmillLevel treadmillMarker;
    public static PullupsGame pullupsMarker;
    public static SideHudSprite pullupsTarget;
    public static CyclingMarker cyclingMarker;
    public static TopHudSprite cyclingTarget;
    public static ObjectList objects;
    public static MoveQueue moveQueue;
    /**
     * The DrawLevel added by the last code 431, kept so that the next 431 can take it out before
     * adding a new one.
     */
    DrawLevel soap;
    public GymPlayer pet;
    /**
     * Reset before each object's update and read right after it. Anything that sets it during that
     * update removes the object, just as shouldRemove does.
     */
    public static boolean isRemoving = false;
    public static GameObjectManager current;
    public boolean busy;


    public GameObjectManager()
    {
        // Assigning current first lets code running in the constructors below reach this manager.
        current = this;
        objects = new ObjectList();
        moveQueue = new MoveQueue();
        pet = new GymPlayer();
        swipeHint = new SwipeHint();
    }

    /**
     * pet updates first, then each object in list order. Moves and collisions run only
     * after every object has updated this frame.
     */
    public void update()
    {
        pet.update();
        for (int i = 0; i < objects.size(); i++)
        {
            SceneObject object = (SceneObject) objects.get(i);
            // Cleared for every object so that one object's removal does not carry over to the
            // next.
            isRemoving = false;
            object.update();
            if(object.shouldRemove)
            {
                isRemoving = true;
            }
            if(isRemoving)
            {
                Log2.log("Removing game object player " + object.toString());
                objects.remove(object);
                // Removing shifts later objects down one index, so i is stepped back to visit the
                // object that moved into slot i. With [A,B,C], removing A at i=0 puts B at 0, and
                // B is updated next.
                i--;
            }
        }
        moveQueue.update();
        checkCollisions();
    }

    /**
     * Draw order is the background pass, pet unless in debugMode, each object, the
     * foreground pass, then moveQueue. Later draws cover earlier ones.
     */
    public void render(PolygonSpriteBatch spriteBatch)
    {
        renderBackground(spriteBatch);
        if (!pet.debugMode)
            pet.render(spriteBatch);

        for (int i = 0; i < objects.size(); i++)
        {
            SceneObject object = (SceneObject) objects.get(i);

            object.render(spriteBatch);
        }

        renderForeground(spriteBatch);

        moveQueue.render(spriteBatch);
    }

    /**
     * Draws each object's renderForeground output first in the frame, so it sits under pet and the
     * main object pass.
     */
    public void renderBackground(PolygonSpriteBatch spriteBatch)
    {
        for (int i = 0; i < objects.size(); i++)
        {
            SceneObject object = (SceneObject) objects.get(i);
            object.renderForeground(spriteBatch);
        }
    }

    /**
     * Tests every ordered pair of distinct objects, so a colliding pair gets checkCollision from
     * both sides. Four objects give 12 tests.
     */
    public void checkCollisions()
    {
        for (int i = 0; i < objects.size(); i++)
        {
            SceneObject o1 = (SceneObject) objects.get(i);

            for (int j = 0; j < objects.size(); j++)
            {
                SceneObject o2 = (SceneObject) objects.get(j);

                if (o1 != o2 &&  collides(o1, o2))
                {
                    o1.checkCollision(o2);
                }
            }
        }
    }

    private boolean collides(SceneObject o1, SceneObject o2)
    {
        return false;
    }

    /**
     * GameScene.sceneState picks the builder; code picks the variant only in states 2 and 6. Other
     * states add nothing new. swipeHint is always moved to the end, once, so it updates and draws
     * after the objects built here.
     */
    public void changeScreen(int code)
    {
        switch (GameScene.sceneState)
        {
            case 1:
                createLivingRoomObjects();
                break;
            case 2:
                createBathroomObjects(code);
                break;
            case 3:
                createKitchenObjects();
                break;
            case 6:
                createGymObjects(code);
                break;
            default:
                break;
        }

        // Removing then adding leaves exactly one copy at the end. After a builder's clear, remove
        // finds nothing and add puts swipeHint back.
        objects.remove(swipeHint);
        objects.add(swipeHint);
    }

    private void createLivingRoomObjects()
    {
        // Clearing first makes the toy head replace every existing object.
        objects.clear();
        toyHead = new ToyHead((int) GameScene.spawnPoint.x, (int) GameScene.spawnPoint.y);
        objects.add(toyHead);
    }

    private void createGymObjects(int code)
    {
        // Each code adds one object beside those already listed. A code that matches none of these
        // checks leaves the list unchanged.
        if (code == 420)
        {
            treadmill = new PromptActor();
            objects.add(treadmill);
        }

        if (code == 421)
        {
            treadmillMarker = new TreadmillLevel();
            objects.add(treadmillMarker);
        }

        if (code == 422)
        {
            pullupsMarker = new PullupsGame();
            objects.add(pullupsMarker);
        }

        if (code == 429)
        {
            cyclingTarget = new TopHudSprite();
            objects.add(cyclingTarget);
        }

        if (code == 423)
        {
            cyclingMarker = new CyclingMarker();
            objects.add(cyclingMarker);
        }

        if (code == 430)
        {
            pullupsTarget = new SideHudSprite();
            objects.add(pullupsTarget);
        }
    }

    /**
     * Clearing first makes the kitchen's overlay and three food items replace every existing object.
     */
    private void createKitchenObjects()
    {
        objects.clear();
        // Row and column are drawn separately, then adjusted below.
        int column = Clock.randomInt(1, 7);
        int row = Clock.randomInt(1, 7);

        // Equal picks are split apart: 6 moves row to 5, any other value moves row up by one, so
        // (2,2) becomes (2,3).
        if (column == row)
        {
            if (column == 6)
            {
                row = 5;
            } else
            {
                row++;
            }
        }

        // The pairs (3,5) and (5,3) have column raised by one, giving (4,5) and (6,3).
        if (column == 3 && row == 5)
        {
            column++;
        } else if (row == 3 && column == 5)
        {
            column++;
        }

        int itemIndex = Clock.randomInt(7, 11);

        objects.add(new TutorialOverlay());
        // One food item at each of GameScene's left, centre and right spawn points, with the float
        // coordinates cast to int.
        objects.add(new FoodItem((int) GameScene.leftSpawn.x, (int) GameScene.leftSpawn.y));
        objects.add(new FoodItem((int) GameScene.centerSpawn.x, (int) GameScene.centerSpawn.y));
        objects.add(new FoodItem((int) GameScene.rightSpawn.x, (int) GameScene.rightSpawn.y));
    }

    /**
     * Codes 433 and 432 empty the list first. Code 431 swaps only swipeHint and the previous
     * soap, keeping the rest. The overlay code stacks on top.
     */
    private void createBathroomObjects(int code)
    {
        // The branches are tested in order, so a code equal to ActionCodes.overlayScreenCode and
        // to one of 433, 432 or 431 would take the earlier branch. Any other code adds nothing.
        if (code == 433)
        {
            objects.clear();

            brush = new BrushingScreen();
            objects.add(brush);

        } else if (code == 432)
        {
            objects.clear();
            objects.add(new ResetScreen());
        } else if (code == 431)
        {
            // swipeHint is re-appended by changeScreen, which places it after the new soap.
            objects.remove(swipeHint);
            // The previous DrawLevel is taken out so that only the newest one stays in the list.
            objects.remove(soap);
            soap = new DrawLevel();
            objects.add(soap);


        } else if (code == ActionCodes.overlayScreenCode)
        {
            objects.add(new OverlayScreen());
        }

    }

    /**
     * Input goes to pet first, then to each object in list order.
     */
    public void onPointerDown(int x, int y)
    {
        pet.onPointerDown(x, y);

        for (int i = 0; i < objects.size(); i++)
        {
            SceneObject object = (SceneObject) objects.get(i);
            object.onPointerDown(x, y);
        }
    }

    /**
     * Same order as onPointerDown: pet first, then each object in list order.
     */
    public void onPointerUp(int x, int y)
    {
        pet.onPointerUp(x, y);

        for (int i = 0; i < objects.size(); i++)
        {
            SceneObject object = (SceneObject) objects.get(i);
            object.onPointerUp(x, y);
        }
    }

    /**
     * Same order as onPointerDown: pet first, then each object in list order.
     */
    public void onPointerDragged(int x, int y)
    {
        pet.onPointerDragged(x, y);

        for (int i = 0; i < objects.size(); i++)
        {
            SceneObject object = (SceneObject) objects.get(i);
            object.onPointerDragged(x, y);
        }
    }

    /**
     * Draws each object's renderBackground output after the main object pass, so it covers those
     * objects.
     */
    public void renderForeground(PolygonSpriteBatch spriteBatch)
    {
        for (int i = 0; i < objects.size(); i++)
        {
            SceneObject object = (SceneObject) objects.get(i);
            object.renderBackground(spriteBatch);
        }
    }
}
