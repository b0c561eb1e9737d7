/*
 * Tests the living room. Each test opens it through HeadlessGdx.livingRoom with every need time
 * fresh, then checks the pet's animation set, GameScene's static flags and the preferences. Some
 * tests change a preference or a static field and then build a new GameScene, because those values
 * are only read when the scene is constructed.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.taltavik.core.GameManager;
import com.taltavik.core.GameObjectManager;
import com.taltavik.platform.Clock;
import com.taltavik.platform.HeadlessGdx;
import com.taltavik.platform.Prefs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class GameSceneTest {
    private HeadlessApplication app;
    private GameScene scene;
    private GymPlayer pet;

    @Before
    public void start() {
        app = HeadlessGdx.start();
        scene = HeadlessGdx.livingRoom();
        pet = GymPlayer.instance;
    }

    @After
    public void stop() {
        app.exit();
    }

    @Test
    public void theLivingRoomShowsThePetIdling() {
        assertEquals(1, GameScene.sceneState);
        assertTrue(GameObjectManager.objects.get(0) instanceof ToyHead);
        assertEquals(0, pet.animation.currentSet);
        // The pet stands at the screen centre (640, 360). Setting lastFrameTime to 0 makes the
        // next frame due, so one scene update advances the frame by exactly one.
        assertEquals(640, pet.position.x, 0);
        assertEquals(360, pet.position.y, 0);
        int frame = pet.animation.currentFrame;
        pet.animation.lastFrameTime = 0;
        scene.update();
        assertEquals(frame + 1, pet.animation.currentFrame);
    }

    @Test
    public void theMusicAndTheToyHeadComeByThemselves() {
        // With lastSoundTime at 0 the timed sound is due, and up to 30 ticks reach set 11. After
        // forceIdleState, 5022 toy head updates bring the pet to set 16.
        pet.lastSoundTime = 0;
        // a miss of the pick (half the time) is retried on the next tick
        for (int tick = 0; tick < 30 && pet.animation.currentSet != 11; tick++) pet.update();
        assertEquals(11, pet.animation.currentSet);
        pet.forceIdleState();
        for (int tick = 0; tick <= 5021; tick++) GameObjectManager.toyHead.update();
        assertEquals(16, pet.animation.currentSet);
    }

    @Test
    public void aFeedTimeTwoHoursOldMakesThePetAskForFood() {
        // Only LastFeedTime is two hours old, so one update sends the feed alert but not the bath
        // alert, and the pet shows set 5.
        scene = HeadlessGdx.livingRoom("LastFeedTime");
        GymPlayer.instance.update();
        assertTrue(GameScene.feedAlertSent);
        assertFalse(GameScene.bathAlertSent);
        assertEquals(5, GymPlayer.instance.animation.currentSet);
    }

    @Test
    public void pressesOnThePetPickTheirReactions() {
        // Where a press lands on the pet picks the reaction: (640, 450) gives set 1, (610, 530)
        // gives set 10 and (560, 330) gives set 5. Three hits at (640, 340) give 2, 2, then 3, and
        // once the pet is in set 3 a further press leaves it there.
        scene.pointerPressed(0, 640, 450);
        assertEquals(1, pet.animation.currentSet);
        scene.pointerPressed(0, 610, 530);
        assertEquals(10, pet.animation.currentSet);
        scene.pointerPressed(0, 560, 330);
        assertEquals(5, pet.animation.currentSet);
        for (int hit = 1; hit <= 3; hit++) {
            scene.pointerPressed(0, 640, 340);
            assertEquals(hit < 3 ? 2 : 3, pet.animation.currentSet);
        }
        scene.pointerPressed(0, 640, 450);
        assertEquals(3, pet.animation.currentSet);
        // the mic, then the kitchen during the collapse: touches count there, the listening ends
        scene.pointerPressed(0, 77, 634);
        scene.pointerPressed(0, 1203, 115);
        scene.update();
        assertFalse(pet.hasLeft);
        assertEquals(0, scene.listenEnd);
    }

    @Test
    public void aRubMustGoFarFromWhereThePressBegan() {
        // A drag of only 10 px from the press point is not a rub (set 1 stays). Dragging 340 px
        // from (300, 400) is a rub and gives set 15.
        scene.pointerPressed(0, 640, 400);
        scene.pointerDragged(0, 650, 410);
        assertEquals(1, pet.animation.currentSet);
        scene.pointerPressed(0, 300, 400);
        scene.pointerDragged(0, 640, 400);
        assertEquals(15, pet.animation.currentSet);
    }

    @Test
    public void theMicMakesThePetListenForTheSetTimeThenTalk() {
        // The new GameScene reads the listen time "7" as seconds, so listenEnd lands 7000 ms after
        // the mic press, within 100 ms. Setting listenEnd to 1 puts it in the past, so the next
        // update switches to talking: set 9 with 10 loops.
        Prefs.putString("catListemTime", "7");
        scene = new GameScene();
        pet = GymPlayer.instance;
        scene.pointerPressed(0, 77, 634);
        assertEquals(8, pet.animation.currentSet);
        assertEquals(7000, scene.listenEnd - Clock.currentTimeMillis(), 100);
        scene.listenEnd = 1;
        scene.update();
        assertEquals(9, pet.animation.currentSet);
        assertEquals(10, pet.animation.loopsLeft);
    }

    @Test
    public void settingsOpensTheMenu() {
        // (77, 72) is the settings button.
        scene.pointerPressed(0, 77, 72);
        assertTrue(GameManager.currentScreen instanceof MainMenu);
    }

    @Test
    public void afterABathThePetShiversThenIdles() {
        // bathCount must be set before construction for the scene to start the shiver set 14.
        // After 130 ticks the event has ended and the pet idles in set 0.
        GameScene.bathCount = 1;
        scene = new GameScene();
        pet = GymPlayer.instance;
        assertEquals(14, pet.animation.currentSet);
        for (int tick = 0; tick < 130; tick++) pet.update();
        assertFalse(GameScene.eventActive);
        assertEquals(0, pet.animation.currentSet);
    }
}
