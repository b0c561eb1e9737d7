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
        GameManager.screenWidth = 1280;
        GameManager.screenHeight = 720;
        long now = Clock.currentTimeMillis();
        for (String key : new String[]{"LastFeedTime", "LastBathTime", "LastSleeptime"})
            Prefs.putString(key, "" + now);
        GameScene.feedAlertSent = GameScene.bathAlertSent = GameScene.sleepAlertSent = false;
        GameManager.currentScreen = scene = new GameScene();
        pet = GymPlayer.instance;
    }

    @After
    public void stop() {
        app.exit();
    }

    @Test
    public void theLivingRoomShowsThePetIdling() throws InterruptedException {
        assertEquals(1, GameScene.sceneState);
        assertTrue(GameObjectManager.objects.get(0) instanceof ToyHead);
        assertEquals(0, pet.animation.currentSet);
        assertEquals(640, pet.position.x, 0);
        assertEquals(360, pet.position.y, 0);
        int frame = pet.animation.currentFrame;
        Thread.sleep(300);
        scene.update();
        assertEquals(frame + 1, pet.animation.currentFrame);
    }

    @Test
    public void aFeedTimeTwoHoursOldMakesThePetAskForFood() {
        Prefs.putString("LastFeedTime", "" + (Clock.currentTimeMillis() - 2 * 3600 * 1000L));
        scene = new GameScene();
        GymPlayer.instance.update();
        assertTrue(GameScene.feedAlertSent);
        assertFalse(GameScene.bathAlertSent);
        assertEquals(5, GymPlayer.instance.animation.currentSet);
    }
}
