package com.taltavik.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.taltavik.core.GameManager;
import com.taltavik.platform.HeadlessGdx;
import com.taltavik.platform.Prefs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class MainMenuTest {
    HeadlessApplication app;
    GameManager game;

    @Before
    public void start() {
        app = HeadlessGdx.start();
        Graphics graphics = Gdx.graphics;
        Gdx.graphics = HeadlessGdx.fake(Graphics.class, (proxy, method, args) ->
                method.getName().equals("getWidth") ? (Object) 1280 : method.getName().equals("getHeight") ? (Object) 720
                        : method.invoke(graphics, args));
        game = new GameManager();
        game.initGame();
        GameManager.currentScreen = new MainMenu();
    }

    @After
    public void stop() {
        app.exit();
    }

    void tap(TouchSprite button) {
        game.pointerPressed(0, button.x, button.y);
        game.pointerReleased(0, button.x, button.y);
    }

    @Test
    public void theMenuButtonsLeadToCreditsHelpAndBackAndSwitchTheSound() {
        tap(MainMenu.instance.creditsButton);
        assertTrue(GameManager.currentScreen instanceof CreditsScreen);
        game.pointerPressed(0, 10, 715);
        assertTrue(GameManager.currentScreen instanceof MainMenu);
        tap(MainMenu.instance.helpButton);
        assertTrue(GameManager.currentScreen instanceof PagedTutorial);
        game.pointerPressed(0, 60, 200);
        assertTrue(GameManager.currentScreen instanceof MainMenu);
        boolean muted = SoundManager.muted;
        tap(MainMenu.instance.soundOffButton);
        assertEquals(!muted, SoundManager.muted);
        tap(MainMenu.instance.soundOffButton);
        assertEquals(muted, SoundManager.muted);
        tap(MainMenu.instance.backButton);
        assertTrue(GameManager.currentScreen instanceof GameScene);
    }

    @Test
    public void theListenTimeTakes5To10SecondsOnly() {
        System.setProperty("java.awt.headless", "true");
        game.userInputReceived("7");
        assertEquals(7, GameScene.talkDurationMs);
        assertEquals("7", Prefs.get("catListemTime"));
        game.userInputReceived("12");
        game.userInputReceived("abc");
        assertEquals(7, GameScene.talkDurationMs);
        assertEquals("7", Prefs.get("catListemTime"));
    }
}
