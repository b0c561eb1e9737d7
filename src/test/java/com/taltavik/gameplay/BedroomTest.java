/*
 * Tests the bedroom, which the @Before opens from the living room with a press at (1203, 432).
 * Each test drives the headless GameScene and the GymPlayer singleton through presses, update
 * ticks and onMessage calls, then checks the static state that GameScene and GameObjectManager
 * share. The lights-off test rebuilds the living room with an old sleep time, so it has to press
 * the bedroom button again itself. press turns a button index into screen coordinates on the
 * 720-high screen.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.taltavik.core.GameObjectManager;
import com.taltavik.platform.Clock;
import com.taltavik.platform.HeadlessGdx;
import com.taltavik.platform.Prefs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class BedroomTest {
    private HeadlessApplication app;
    private GameScene scene;
    private GymPlayer pet;

    @Before
    public void start() {
        app = HeadlessGdx.start();
        scene = HeadlessGdx.livingRoom();
        pet = GymPlayer.instance;
        scene.pointerPressed(0, 1203, 432);
    }

    @After
    public void stop() {
        app.exit();
    }

    private void press(int button) {
        // Button 0 is at (77, 72). Any other button n is at x 1203 and y = 720 * (0.16n - 0.06),
        // cast down: n=1 gives about 72, n=2 gives 187, n=3 gives 302, n=4 gives 417 and n=5 gives
        // 532.
        scene.pointerPressed(0, button == 0 ? 77 : 1203, (int) (720 * (button == 0 ? 0.1f : 0.16f * button - 0.06f)));
    }

    @Test
    public void theBedroomButtonOpensTheBedroomAndBackReturns() {
        // The bedroom is sceneState 5, with a 7-set animation and no toy head. press(0) returns to
        // state 1, where the toy head is first in the object list again.
        assertEquals(5, GameScene.sceneState);
        assertEquals(1, pet.animation.currentSet);
        assertEquals(7, pet.animation.frameSets.length);
        assertFalse(GameObjectManager.objects.contains(GameObjectManager.toyHead));
        press(0);
        assertEquals(1, GameScene.sceneState);
        assertEquals(0, pet.animation.currentSet);
        assertTrue(GameObjectManager.objects.get(0) instanceof ToyHead);
    }

    @Test
    public void lightsOffPutsThePetToSleepAndTheSleepAlertStops() {
        // The sleep time is saved two hours back, so the first update sends the sleep alert. The
        // new scene starts in the living room, which is why the bedroom is pressed open again.
        scene = HeadlessGdx.livingRoom("LastSleeptime");
        pet = GymPlayer.instance;
        pet.update();
        assertTrue(GameScene.sleepAlertSent);
        scene.pointerPressed(0, 1203, 432);
        press(1);
        assertTrue(GameScene.lightsOff);
        // With the lights off, press(2) puts the pet to sleep (set 0), clears the alert and saves
        // LastSleeptime as now, within 1000 ms.
        press(2);
        assertEquals(0, pet.animation.currentSet);
        assertFalse(GameScene.sleepAlertSent);
        assertEquals(Clock.currentTimeMillis(), Long.parseLong(Prefs.getString("LastSleeptime")), 1000);
        pet.onMessage(0);
        assertTrue(GameObjectManager.objects.contains(GymPlayer.popup));
        // Because the sleep time was just renewed, going back and ticking does not raise the sleep
        // alert again.
        press(0);
        pet.update();
        assertFalse(GameScene.sleepAlertSent);
    }

    @Test
    public void theBedTappedInTheDarkScaresThePetItHidesThenSleepsAgain() {
        // With the lights on, a bed tap gives set 1. In the dark it first leaves the pet asleep
        // (set 0). After 201 pet ticks and a scene tick the same tap scares it (set 3), and the
        // following messages lead through set 4 into hiding.
        scene.pointerPressed(0, 640, 400);
        assertEquals(1, pet.animation.currentSet);
        press(1);
        scene.pointerPressed(0, 640, 400);
        assertEquals(0, pet.animation.currentSet);
        for (int tick = 0; tick <= 200; tick++) pet.update();
        scene.update();
        scene.pointerPressed(0, 640, 400);
        assertEquals(3, pet.animation.currentSet);
        pet.onMessage(3);
        assertEquals(4, pet.animation.currentSet);
        pet.onMessage(4);
        assertTrue(GymPlayer.hidden);
        press(2);
        assertEquals(4, pet.animation.currentSet);
        // Each completion of set 4 is forced by zeroing loopsLeft. The first five leave the lights
        // off, and after them the pet is no longer hidden. The next completion turns the lights on
        // and runs set 5, then set 0.
        for (int completion = 2; completion <= 6; completion++) {
            pet.animation.loopsLeft = 0;
            scene.update();
            assertTrue(GameScene.lightsOff);
            pet.onMessage(4);
        }
        assertFalse(GymPlayer.hidden);
        pet.animation.loopsLeft = 0;
        scene.update();
        assertFalse(GameScene.lightsOff);
        pet.onMessage(4);
        assertEquals(5, pet.animation.currentSet);
        pet.onMessage(5);
        assertEquals(0, pet.animation.currentSet);
    }

    @Test
    public void theAlarmGramophoneHornAndShadowShowAndDisturbOnlyASleepingPet() {
        scene.update();
        // While the pet is awake, press(2) toggles the alarm in and out of the object list and
        // leaves the pet in set 1.
        press(2);
        assertTrue(GameObjectManager.objects.contains(scene.alarm));
        assertEquals(1, pet.animation.currentSet);
        press(2);
        assertFalse(GameObjectManager.objects.contains(scene.alarm));
        // The other props only react once the pet sleeps: the horn gives set 2, and the gramophone
        // gives set 6 with notes at (768, 288), which is 0.6 x 1280 and 0.4 x 720. A second
        // gramophone press returns the pet to set 0, and the shadow gives set 4.
        pet.setSleepState();
        press(3);
        assertTrue(scene.hornBlowing);
        assertEquals(2, pet.animation.currentSet);
        pet.onMessage(2);
        assertEquals(0, pet.animation.currentSet);
        press(4);
        assertTrue(GameObjectManager.objects.contains(scene.notes));
        assertEquals(768, scene.notes.position.x, 0);
        assertEquals(288, scene.notes.position.y, 0);
        assertEquals(6, pet.animation.currentSet);
        press(4);
        assertEquals(0, pet.animation.currentSet);
        press(5);
        assertTrue(scene.shadowShown);
        assertEquals(4, pet.animation.currentSet);
    }
}
