/*
 * Tests the gym and its four mini-games: treadmill, cycling, pull-ups and skipping. Each test
 * first clears the test preferences and then enters the gym from a fresh living room; games are
 * started through the games panel at (1203, 115) plus a tap on the game's tile. Scores, miss
 * counts and screen numbers live in static GameScene fields, and the @After resets the gym
 * statics, which are not rebuilt with the app.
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

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

public class GymTest {
    private HeadlessApplication app;
    private GameScene scene;
    private GymPlayer pet;

    @Before
    public void start() {
        app = HeadlessGdx.start();
        // Clearing the preferences before enterGym means saved high scores and hint flags start
        // absent in every test.
        Gdx.app.getPreferences("com.taltavik.prefs").clear();
        enterGym();
    }

    private void enterGym() {
        scene = HeadlessGdx.livingRoom();
        pet = GymPlayer.instance;
        // (1203, 590) is the gym button in the living room.
        scene.pointerPressed(0, 1203, 590);
    }

    /** Opens the games panel and taps a game in it. */
    private void play(int x, int y) {
        scene.pointerPressed(0, 1203, 115);
        scene.pointerPressed(0, x, y);
    }

    @After
    public void stop() {
        // These statics outlive app.exit(), so they are reset here to keep the next test from
        // starting inside a gym screen or with the menu open.
        GameScene.gymScreen = 0;
        GameScene.menuOpen = GymOverlay.visible = false;
        app.exit();
    }

    @Test
    public void theMainGymIdlesTakesARubAndLeadsBack() {
        // The gym is sceneState 6 on main screen 11. A hundred idle picks, each with lastMusicTime
        // zeroed, must produce sets 6, 7 and 8 and nothing else.
        assertEquals(6, GameScene.sceneState);
        assertEquals(11, GameScene.gymScreen);
        Set<Integer> idles = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            pet.lastMusicTime = 0;
            pet.tryGymIdleAnimation();
            idles.add(pet.animation.currentSet);
        }
        assertEquals(Set.of(6, 7, 8), idles);
        pet.forceIdleState();
        // A 340 px drag rubs the pet (set 9). (76, 72) returns to the living room, whose pet
        // animation has 24 sets.
        scene.pointerPressed(0, 300, 400);
        scene.pointerDragged(0, 640, 400);
        assertEquals(9, pet.animation.currentSet);
        scene.pointerPressed(0, 76, 72);
        assertEquals(1, GameScene.sceneState);
        assertTrue(GameObjectManager.objects.get(0) instanceof ToyHead);
        assertEquals(24, pet.animation.frameSets.length);
    }

    @Test
    public void theTreadmillScoresInTheMiddleAndItsFourthFallEndsItWithTheBestKept() {
        // The tile at (486, 273) opens the treadmill (screen 7). The first press and 70 ticks
        // after it score nothing; a second press followed by one tick scores a point.
        play(486, 273);
        assertEquals(7, GameScene.gymScreen);
        scene.pointerPressed(0, 1203, 115);
        for (int tick = 0; tick < 70; tick++) scene.update();
        assertEquals(0, GameScene.treadmillScore.scoreValue);
        scene.pointerPressed(0, 1203, 115);
        scene.update();
        assertEquals(1, GameScene.treadmillScore.scoreValue);
        for (int miss = 1; miss <= 4; miss++) {
            // x 400 is off the middle and counts as a fall, while 640 puts the marker back in the
            // middle. Falls 1 to 3 show set 1. The fourth shows set 0, ends the game on screen 11,
            // frees the bar image and saves the score as treadmillHighScore.
            GameObjectManager.treadmillMarker.position.x = 400;
            scene.update();
            assertEquals(miss < 4 ? 1 : 0, pet.animation.currentSet);
            GameObjectManager.treadmillMarker.position.x = 640;
            scene.update();
        }
        assertEquals(11, GameScene.gymScreen);
        assertNull(RoomAssets.treadmillBarImage);
        String best = "" + GameScene.treadmillScore.scoreValue;
        assertEquals(best, Prefs.get("treadmillHighScore"));
        // Restarting the app and re-entering the gym shows the saved best score, so it comes from
        // the preferences.
        app.exit();
        app = HeadlessGdx.start();
        enterGym();
        assertEquals(best, "" + GameScene.treadmillScore.bestScore);
    }

    @Test
    public void theTreadmillHintIsSavedOnceShownAndThenNotShownAgain() {
        play(486, 273);
        // 401 marker ticks show the hint and save TREADMILL_TUTS. Once that is saved, reopening
        // the treadmill leaves no SwipeTutorial and no active hint.
        for (int tick = 0; tick <= 400; tick++) GameObjectManager.treadmillMarker.update();
        assertNotNull(Prefs.get("TREADMILL_TUTS"));
        scene.pointerPressed(0, 76, 72);
        play(486, 273);
        scene.update();
        assertFalse(TreadmillLevel.tutsActive);
        assertFalse(GameObjectManager.objects.stream().anyMatch(o -> o instanceof SwipeTutorial));
    }

    @Test
    public void cyclingScoresATapOnTheTargetAndFallsOnAMiss() {
        // Pull-ups are opened and closed first, so the cycling game (screen 8, tile at 640, 273)
        // starts after another game's hint objects were in use.
        play(793, 273);
        scene.pointerPressed(0, 76, 72);
        play(640, 273);
        assertEquals(8, GameScene.gymScreen);
        // the swipe hint object, appended by each of the game's two builders, is in the list once
        assertEquals(1, Collections.frequency(GameObjectManager.objects, GameObjectManager.swipeHint));
        scene.update();
        // the hint follows the cycling target, not the pull-ups one left before
        assertEquals(GameObjectManager.cyclingTarget.position.x, CyclingMarker.tapHint.position.x, 0);
        // A marker 20 px right of the target's leftX is a hit: score 1, set 0. A marker 100 px
        // left of it is a miss: set 1 and missCount 1.
        GameObjectManager.cyclingMarker.position.x = GameObjectManager.cyclingTarget.leftX + 20;
        scene.pointerPressed(0, 640, 400);
        assertEquals(1, GameScene.cyclingScore.scoreValue);
        assertEquals(0, pet.animation.currentSet);
        GameObjectManager.cyclingMarker.position.x = GameObjectManager.cyclingTarget.leftX - 100;
        scene.pointerPressed(0, 640, 400);
        assertEquals(1, pet.animation.currentSet);
        assertEquals(1, GameScene.cyclingScore.missCount);
    }

    @Test
    public void pullUpsScoreATapOnTheTargetAndFallOnAMiss() {
        // Saving the treadmill hint flag first shows that the pull-ups hint (screen 9) does not
        // depend on it; it sits 30 px left of the target.
        Prefs.save("TREADMILL_TUTS", "true");
        play(793, 273);
        assertEquals(9, GameScene.gymScreen);
        scene.update();
        // the first-run hint follows the target, whatever the treadmill's hint did
        assertEquals(GameObjectManager.pullupsTarget.position.x - 30, PullupsGame.tapHint.position.x, 0);
        // A marker 10 past topY is a hit, and the tick after the press moves the pet to frame 1. A
        // marker 100 short of topY is a miss: set 2 and missCount 1.
        GameObjectManager.pullupsMarker.position.y = GameObjectManager.pullupsTarget.topY + 10;
        scene.pointerPressed(0, 640, 400);
        scene.update();
        assertEquals(1, GameScene.pullupsScore.scoreValue);
        assertEquals(1, pet.animation.currentFrame);
        GameObjectManager.pullupsMarker.position.y = GameObjectManager.pullupsTarget.topY - 100;
        scene.pointerPressed(0, 640, 400);
        assertEquals(2, pet.animation.currentSet);
        assertEquals(1, GameScene.pullupsScore.missCount);
        // each game speeds up at its own eleventh point, whatever the one before reached
        GameScene.pullupsScore.scoreValue = 11;
        assertTrue(GameScene.pullupsScore.checkTenPointStep());
        scene.pointerPressed(0, 76, 72);
        play(793, 273);
        GameScene.pullupsScore.scoreValue = 11;
        assertTrue(GameScene.pullupsScore.checkTenPointStep());
    }

    @Test
    public void skippingWaitsWithOneHintScoresATapAndFallsWithout() {
        // The tile at (563, 446) opens skipping (screen 10). Holding the pet on frame 3 for 200
        // ticks shows exactly one TapTutorial. A tap then scores 1 and empties the object list.
        play(563, 446);
        assertEquals(10, GameScene.gymScreen);
        pet.animation.currentFrame = 3;
        for (int tick = 0; tick < 200; tick++) scene.update();
        assertEquals(1, GameObjectManager.objects.stream().filter(o -> o instanceof TapTutorial).count());
        scene.pointerPressed(0, 640, 400);
        scene.update();
        assertEquals(1, GameScene.skippingScore.scoreValue);
        assertTrue(GameObjectManager.objects.isEmpty());
        // Taps 2 and 3, each on frame 3, also score, and after them TAPTUTSSKIPPING is saved.
        // Reaching frame 4 with no tap is a fall: set 1 and missCount 1.
        for (int tap = 2; tap <= 3; tap++) {
            pet.animation.currentFrame = 3;
            scene.update();
            scene.pointerPressed(0, 640, 400);
            scene.update();
        }
        scene.update();
        assertNotNull(Prefs.get("TAPTUTSSKIPPING"));
        pet.animation.currentFrame = 4;
        scene.update();
        assertEquals(1, pet.animation.currentSet);
        assertEquals(1, GameScene.skippingScore.missCount);
    }
}
