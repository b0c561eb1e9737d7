/*
 * Tests the kitchen. Each test sets ReadyFoodTuts so the first-visit hand stays away, opens the
 * living room with a two-hour-old feed time, ticks once so the pet is hungry, then presses (1203,
 * 115) to open the kitchen with three foods. Foods are dragged onto the pet at (640, 300), and
 * finishSet forces the pet's current animation set to complete, so chewing and refusing can be
 * checked without real time passing.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.taltavik.core.GameObjectManager;
import com.taltavik.platform.HeadlessGdx;
import com.taltavik.platform.Prefs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

public class KitchenTest {
    private HeadlessApplication app;
    private GameScene scene;
    private GymPlayer pet;

    @Before
    public void start() {
        app = HeadlessGdx.start();
        Prefs.putString("ReadyFoodTuts", "true");
        scene = HeadlessGdx.livingRoom("LastFeedTime");
        pet = GymPlayer.instance;
        pet.update();
        scene.pointerPressed(0, 1203, 115);
    }

    @After
    public void stop() {
        app.exit();
    }

    <T> List<T> all(Class<T> type) {
        // The list is widened to List<?> so it can be filtered whatever its declared element type.
        // isInstance followed by cast keeps only instances of type, in list order.
        return ((List<?>) GameObjectManager.objects).stream().filter(type::isInstance).map(type::cast)
                .collect(Collectors.toList());
    }

    void drag(FoodItem food, int x, int y) {
        // The press must start on the food's own position for it to be picked up; the drag then
        // carries it to (x, y).
        scene.pointerPressed(0, (int) food.position.x, (int) food.position.y);
        scene.pointerDragged(0, x, y);
    }

    /** Lets the pet's current set play its last frame. */
    void finishSet() {
        // With one loop left, the frame index on the last frame and lastFrameTime at 0, the next
        // pet update is the one that ends the set.
        pet.animation.loopsLeft = 1;
        pet.animation.currentFrame = pet.animation.frameSets[pet.animation.currentSet].length - 1;
        pet.animation.lastFrameTime = 0;
        pet.update();
    }

    @Test
    public void hungryOpensTheKitchenRepeatRenewsItBackLeavesIt() {
        // The kitchen is sceneState 3. Pressing the kitchen button again still gives three foods
        // and shows one TutorialOverlay. Back at (77, 72) returns to state 1, frees kitchenBg and
        // restores the 24-set living-room animation.
        assertEquals(3, GameScene.sceneState);
        assertEquals(3, all(FoodItem.class).size());
        scene.pointerPressed(0, 1203, 115);
        assertEquals(3, all(FoodItem.class).size());
        assertEquals(1, all(TutorialOverlay.class).size());
        scene.pointerPressed(0, 77, 72);
        assertEquals(1, GameScene.sceneState);
        assertNull(RoomAssets.kitchenBg);
        assertTrue(GameObjectManager.objects.get(0) instanceof ToyHead);
        assertEquals(24, pet.animation.frameSets.length);
    }

    @Test
    public void anEdibleFoodIsChewedSwallowedAndTheHungerAlertStops() {
        assertTrue(GameScene.feedAlertSent);
        FoodItem food = all(FoodItem.class).get(0), next = all(FoodItem.class).get(1);
        // Both foods are forced edible and single-tap. The first one dropped on the pet starts
        // chewing (set 2, 8 loops) and leaves the list. The second is not eaten while the pet
        // chews. Finishing the set gives set 3 from frame 0 and clears the feed alert, which stays
        // clear after going back.
        food.edible = next.edible = true;
        food.needsDoubleTap = next.needsDoubleTap = false;
        drag(food, 640, 300);
        assertEquals(2, pet.animation.currentSet);
        assertEquals(8, pet.animation.loopsLeft);
        assertFalse(all(FoodItem.class).contains(food));
        drag(next, 640, 300);
        assertTrue(all(FoodItem.class).contains(next));
        finishSet();
        assertEquals(3, pet.animation.currentSet);
        assertEquals(0, pet.animation.currentFrame);
        assertFalse(GameScene.feedAlertSent);
        scene.pointerPressed(0, 77, 72);
        pet.update();
        assertFalse(GameScene.feedAlertSent);
        assertEquals(0, pet.animation.currentSet);
    }

    @Test
    public void aNonEdibleFoodIsRefusedAndGoesHome() {
        // A non-edible food gives set 4, and releasing it sends it back to centerSpawn's y, within
        // 1.
        FoodItem food = all(FoodItem.class).get(1);
        food.edible = false;
        drag(food, 640, 300);
        assertEquals(4, pet.animation.currentSet);
        scene.pointerReleased(0, 640, 300);
        assertEquals(GameScene.centerSpawn.y, food.position.y, 1);
        assertTrue(all(FoodItem.class).contains(food));
    }

    @Test
    public void theChillyIsChewedOnceThenBurnsAndDoesNotFeed() {
        FoodItem food = all(FoodItem.class).get(2);
        // A food that needs a double tap is chewed for a single loop and then gives set 8, and
        // LastFeedTime is left exactly as it was.
        food.edible = food.needsDoubleTap = true;
        String fed = Prefs.getString("LastFeedTime");
        drag(food, 640, 300);
        assertEquals(1, pet.animation.loopsLeft);
        finishSet();
        assertEquals(8, pet.animation.currentSet);
        assertEquals(fed, Prefs.getString("LastFeedTime"));
    }

    @Test
    public void theFirstVisitsHandGoesFromTheFoodToThePetUntilTheHintIsSaved() {
        // Removing ReadyFoodTuts and reopening the kitchen brings the hand back, starting at
        // leftSpawn's x over an edible first food. After 202 ticks the flag is saved as "true" and
        // the hand is gone, stopped within 5 px of the pet.
        scene.pointerPressed(0, 77, 72);
        Gdx.app.getPreferences("com.taltavik.prefs").remove("ReadyFoodTuts");
        scene.pointerPressed(0, 1203, 115);
        FoodTutorial hand = FoodItem.tutorialHand;
        assertEquals(GameScene.leftSpawn.x, hand.position.x, 0);
        assertTrue(all(FoodItem.class).get(0).edible);
        for (int tick = 0; tick <= 201; tick++) scene.update();
        assertEquals("true", Prefs.get("ReadyFoodTuts"));
        assertFalse(GameObjectManager.objects.contains(hand));
        assertEquals(pet.position.x, hand.position.x, 5);
        assertEquals(pet.position.y, hand.position.y, 5);
        // the later, repeated swipe reaches its end
        FoodTutorial.tutsFinished = true;
        // With tutsFinished set, a new hand from (320, 590) must land exactly on (640, 300) within
        // 200 ticks. The flag is static, so it is put back before the assert can fail.
        hand = new FoodTutorial(320, 590, 640, 300, 1);
        boolean arrived = false;
        for (int tick = 0; tick < 200; tick++) {
            hand.update();
            arrived |= hand.position.x == 640 && hand.position.y == 300;
        }
        FoodTutorial.tutsFinished = false;
        assertTrue(arrived);
    }

    @Test
    public void onePlateFliesBreaksPastTheShelfScaresThePetAndFallsAway() {
        // Two presses on the shelf at (1203, 273) still launch only one plate. Once it breaks, the
        // plate is below shelfBottom and the pet shows set 9 at y 720 x 0.56 = 403.2. Forty more
        // ticks remove the plate.
        scene.pointerPressed(0, 1203, 273);
        scene.pointerPressed(0, 1203, 273);
        assertEquals(1, all(BrokenPlateItem.class).size());
        BrokenPlateItem plate = all(BrokenPlateItem.class).get(0);
        for (int tick = 0; tick < 100 && !plate.hasBroken; tick++) scene.update();
        assertTrue(plate.position.y < GameScene.shelfBottom.y);
        assertEquals(9, pet.animation.currentSet);
        assertEquals(720 * 0.56, pet.position.y, 1);
        for (int tick = 0; tick < 40; tick++) scene.update();
        assertFalse(GameObjectManager.objects.contains(plate));
    }
}
