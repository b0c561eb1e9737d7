/*
 * Plays the bathroom scene of a headless game through pointer presses, drags and update calls, and
 * checks static state on GameScene, GymPlayer.instance, GameObjectManager, ShowerState and Prefs.
 * Each test starts from HeadlessGdx.livingRoom() and a press at (1203, 273), after which the first
 * test asserts sceneState 2 and six frame sets on the pet. Tools are picked by presses at x 1203
 * with different y values, and drags onto the pet drive brushing, soap and shampoo. Since most of
 * this state is static, stop() zeroes bathCount and exits the app.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.taltavik.core.GameObjectManager;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Clock;
import com.taltavik.platform.HeadlessGdx;
import com.taltavik.platform.Prefs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class BathroomTest {
    private HeadlessApplication app;
    private GameScene scene;
    private GymPlayer pet;

    @Before
    public void openTheBathroom() {
        app = HeadlessGdx.start();
        scene = HeadlessGdx.livingRoom();
        // The pet is the shared singleton the scene animates.
        pet = GymPlayer.instance;
        scene.pointerPressed(0, 1203, 273);
    }

    @After
    public void stop() {
        GameScene.bathCount = 0;
        app.exit();
    }

    /**
     * True if any object in the static object list is an instance of the given type.
     */
    private boolean holds(Class<?> type) {
        return GameObjectManager.objects.stream().anyMatch(type::isInstance);
    }

    /**
     * Presses once, then sends the same drag target the given number of times.
     */
    private void drag(int fromX, int fromY, int toX, int toY, int moves) {
        scene.pointerPressed(0, fromX, fromY);
        for (int i = 0; i < moves; i++) scene.pointerDragged(0, toX, toY);
    }

    @Test
    public void theShowerButtonOpensTheBathroomAndBackLeavesIt() {
        assertEquals(2, GameScene.sceneState);
        assertEquals(6, pet.animation.frameSets.length);
        assertEquals(GameScene.bathPosition.y, pet.position.y, 0);
        assertFalse(holds(ToyHead.class));
        scene.pointerPressed(0, 1203, 331);
        // Pressed twice, the shower ends up not rinsing.
        scene.pointerPressed(0, 1203, 331);
        assertFalse(ShowerState.rinsing);
        // back during the soap's hint and the pee hold
        GameObjectManager.swipeHint.active = true;
        pet.holdFrames = 40;
        // Leaving drops the bathroom background, returns to state 1 with 24 frame sets and brings
        // back the ToyHead.
        scene.pointerPressed(0, 77, 72);
        assertFalse(GameObjectManager.swipeHint.active);
        assertEquals(0, pet.holdFrames);
        assertNull(RoomAssets.bathroomBg);
        assertEquals(1, GameScene.sceneState);
        assertEquals(24, pet.animation.frameSets.length);
        assertTrue(holds(ToyHead.class));
    }

    @Test
    public void brushingOverThePetPlaysUntilTheRelease() {
        scene.pointerPressed(0, 1203, 72);
        int dialogue = GameScene.dialogueId;
        // While the brush is dragged over the pet it plays frame set 1; the release returns it to
        // 0 and moves the dialogue on by one.
        drag(640, 216, 640, 400, 1);
        assertEquals(1, pet.animation.currentSet);
        scene.pointerReleased(0, 640, 400);
        assertEquals(0, pet.animation.currentSet);
        assertEquals(dialogue + 1, GameScene.dialogueId);
        scene.update();
        assertFalse(holds(BrushingScreen.class));
        // A new brush released before it touched the pet stays.
        scene.pointerPressed(0, 1203, 72);
        scene.pointerReleased(0, 100, 600);
        scene.update();
        assertTrue(holds(BrushingScreen.class));
    }

    @Test
    public void soapBubblesRinseOffThenTheBathIsCountedAndTheAlertStops() {
        // Alert flag and LastBathTime are set so the test can see that a finished bath resets
        // both.
        GameScene.bathAlertSent = true;
        Prefs.putString("LastBathTime", "1");
        scene.pointerPressed(0, 1203, 201);
        // Twenty drags of soap leave bubbles, and the release sets dialogue 1004.
        drag(640, 144, 640, 400, 20);
        scene.pointerReleased(0, 640, 400);
        assertEquals(1004, GameScene.dialogueId);
        scene.pointerPressed(0, 1203, 331);
        assertTrue(ShowerState.rinsing);
        // Fifteen updates with the shower on: frame set 2, bathing set, dialogue cleared, shower
        // sound loaded.
        for (int i = 0; i < 15; i++) scene.update();
        assertEquals(2, pet.animation.currentSet);
        assertTrue(GameScene.bathing);
        assertEquals(0, GameScene.dialogueId);
        assertNotNull(SoundManager.sounds.get(ActionCodes.showerSound));
        // Message 2 ends the rinse, counts the bath and empties the object list.
        pet.onMessage(2);
        assertTrue(GameScene.bathCount > 0);
        assertFalse(ShowerState.rinsing);
        assertTrue(GameObjectManager.objects.isEmpty());
        // After 80 updates the pet plays set 4, and one more returns it to 0; the bath time is
        // stored within 1000 ms of the clock.
        for (int i = 0; i < 80; i++) scene.update();
        assertEquals(4, pet.animation.currentSet);
        scene.update();
        assertEquals(0, pet.animation.currentSet);
        assertFalse(GameScene.bathAlertSent);
        assertEquals(Clock.currentTimeMillis(), Long.parseLong(Prefs.getString("LastBathTime")), 1000);
    }

    @Test
    public void aShowerRunBeforeTheSoapRinsesNoBubbleCountBelowNone() {
        scene.pointerPressed(0, 1203, 331);
        // The shower runs before any bubbles exist; pressing it again after 30 updates stops
        // rinsing.
        scene.pointerPressed(0, 1203, 201);
        for (int i = 0; i < 30; i++) scene.update();
        scene.pointerPressed(0, 1203, 331);
        assertFalse(ShowerState.rinsing);
        drag(640, 144, 640, 400, 4);
        DrawLevel soap = (DrawLevel) GameObjectManager.objects.stream().filter(DrawLevel.class::isInstance).findFirst().get();
        // The soap's first recorded point is the drag target's y, 400.
        assertEquals(400, soap.pointY[0]);
    }

    @Test
    public void thePetTurnsToTheDuckUntilAnotherToolIsPicked() {
        // The duck turns the pet to set 5 frame 0, and a drag moves it to frame 2.
        scene.pointerPressed(0, 1203, 590);
        scene.update();
        assertEquals(5, pet.animation.currentSet);
        assertEquals(0, pet.animation.currentFrame);
        drag(320, 504, 640, 150, 1);
        scene.update();
        assertEquals(2, pet.animation.currentFrame);
        // Picking the soap ends the duck: no ResetScreen, toolActive off, frame set 0.
        scene.pointerPressed(0, 1203, 201);
        assertFalse(holds(ResetScreen.class));
        assertFalse(GameScene.toolActive);
        assertEquals(0, pet.animation.currentSet);
    }

    @Test
    public void theShampooStacksOverTheSoapAndDripsOnThePet() {
        scene.pointerPressed(0, 1203, 201);
        // The shampoo is picked over the soap, and the soap's DrawLevel stays.
        scene.pointerPressed(0, 1203, 460);
        assertTrue(holds(DrawLevel.class));
        drag(320, 216, 640, 300, 1);
        for (int i = 0; i < 10; i++) scene.update();
        OverlayScreen shampoo = (OverlayScreen) GameObjectManager.objects.stream().filter(OverlayScreen.class::isInstance).findFirst().get();
        // Ten updates after one drag leave exactly one drop.
        assertEquals(1, shampoo.drops.size());
        // no bubbles: the shower does not make a bath
        scene.pointerPressed(0, 1203, 331);
        for (int i = 0; i < 15; i++) scene.update();
        assertFalse(GameScene.bathing);
    }

    @Test
    public void aBathroomHintOnceSavedIsNotShownAgain() {
        // Saved before a new living room is built, so the soap press shows no hint.
        Prefs.save("BATHROOM_TUTS", "False");
        scene = HeadlessGdx.livingRoom();
        scene.pointerPressed(0, 1203, 273);
        scene.pointerPressed(0, 1203, 201);
        assertFalse(GameObjectManager.swipeHint.active);
    }

    @Test
    public void theHintFingerTakesAFlatLongSwipeToItsEnd() {
        SwipeHint hint = GameObjectManager.swipeHint;
        // A flat swipe from x 100 to x 1000 with 2 steps: after 200 updates both steps remain, and
        // after 500 in all none remain and 20 dots are drawn.
        hint.startSwipe(new Vector3(100, 300), new Vector3(1000, 300), 2, false);
        for (int i = 0; i < 200; i++) hint.update();
        assertEquals(2, hint.stepsLeft);
        for (int i = 0; i < 300; i++) hint.update();
        assertEquals(0, hint.stepsLeft);
        assertEquals(20, hint.dotCount);
    }

    @Test
    public void theBrushTrailGoesAfterAHundredDraws() {
        // The brush adds a SwipeTrail; 100 paints and one update remove it.
        scene.pointerPressed(0, 1203, 72);
        assertTrue(holds(SwipeTrail.class));
        PolygonSpriteBatch batch = new PolygonSpriteBatch(100, new ShaderProgram("", ""));
        batch.begin();
        for (int i = 0; i < 100; i++) scene.paint(batch, 0);
        scene.update();
        assertFalse(holds(SwipeTrail.class));
    }
}
