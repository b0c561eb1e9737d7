/*
 * Tests GameManager's start-up and its input routing, using a Probe screen that only counts what
 * reaches it. The logo screen hands over to GameScene once its start time is more than three
 * seconds old. With no current screen, a loading picture and text are painted. A press or the back
 * key reaches only the topmost child overlay, while a release also reaches the screen itself.
 * DesktopLauncher touches arrive in game coordinates.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.taltavik.core.GameManager;
import com.taltavik.core.Screen;
import com.taltavik.platform.DesktopLauncher;
import com.taltavik.platform.HeadlessGdx;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class GameStartTest {
    HeadlessApplication app;
    GameManager game;

    /** Counts the presses and releases it is handed. */
    static class Probe extends Screen {
        /**
         * These counters and the last press position are what the tests assert on.
         */
        int presses, releases, backs, lastX, lastY;

        public void paint(PolygonSpriteBatch batch, float delta) {}

        public void pointerPressed(int id, int x, int y) {
            presses++;
            lastX = x;
            lastY = y;
        }

        public void pointerReleased(int id, int x, int y) {
            releases++;
        }

        public void onBackKey() {
            backs++;
        }
    }

    @Before
    public void start() {
        app = HeadlessGdx.start();
        game = new GameManager();
    }

    @After
    public void stop() {
        app.exit();
    }

    @Test
    public void theLogoHandsOnToThePlayScreenAfterThreeSeconds() {
        // The first update keeps the logo. Moving startTime 3001 ms back pushes it past three
        // seconds, so the next update switches to GameScene.
        game.initGame();
        assertTrue(GameManager.currentScreen instanceof CompanyLogoScreen);
        game.update();
        assertTrue(GameManager.currentScreen instanceof CompanyLogoScreen);
        ((CompanyLogoScreen) GameManager.currentScreen).startTime -= 3001;
        game.update();
        assertTrue(GameManager.currentScreen instanceof GameScene);
    }

    @Test
    public void withNoScreenTheLoadingPictureAndTextAreDrawn() {
        game.initGame();
        GameManager.currentScreen = null;
        PolygonSpriteBatch batch = new PolygonSpriteBatch(100, new ShaderProgram("", ""));
        batch.begin();
        game.paintGUI(batch);
        batch.end();
        // the picture, then the text with the font's own texture
        assertEquals(2, batch.renderCalls);
    }

    @Test
    public void aPressAndBackGoOnceToTheTopOverlayOnlyAndAReleaseAlsoToTheScreen() {
        // top is added last, so it is the topmost overlay and the one that receives the press and
        // the back key.
        Probe screen = new Probe(), lower = new Probe(), top = new Probe();
        screen.addChild(lower);
        screen.addChild(top);
        GameManager.currentScreen = screen;
        game.pointerPressed(0, 5, 5);
        game.pointerReleased(0, 5, 5);
        game.keyPressed(123);
        assertEquals(1, top.presses);
        assertEquals(1, top.releases);
        assertEquals(1, top.backs);
        // The lower overlay and the screen get neither the press nor the back key. Only the
        // release is passed to the screen as well as to the top overlay.
        assertEquals(0, lower.presses + lower.releases + lower.backs + screen.presses + screen.backs);
        assertEquals(1, screen.releases);
    }

    @Test
    public void theWindowsTouchesReachTheScreenInGameCoordinates() {
        Probe screen = new Probe();
        GameManager.currentScreen = screen;
        DesktopLauncher start = new DesktopLauncher();
        // The window is resized to the game's own 1280x720, so window coordinates map one to one:
        // (100, 50) reaches the screen unchanged.
        start.resize(1280, 720);
        start.touchDown(100, 50, 0, 0);
        assertEquals(1, screen.presses);
        assertEquals(100, screen.lastX);
        assertEquals(50, screen.lastY);
    }
}
