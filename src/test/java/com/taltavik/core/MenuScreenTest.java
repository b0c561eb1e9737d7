/*
 * Shows a MenuScreen dialog over a bare Screen in a headless libGDX app and checks that pressing a
 * button or the close image reports a value to the screen underneath and removes the dialog.
 * start() boots the headless backend, builds a GameManager and installs an anonymous Screen as
 * GameManager.currentScreen, whose onUserSelection records the selection and the identifier.
 * showMenu() then runs update and paint frames so the dialog is laid out before presses are aimed
 * at its sprites.
 */
package com.taltavik.core;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.taltavik.platform.DesktopLauncher;
import com.taltavik.platform.HeadlessGdx;
import com.taltavik.platform.Tracker;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class MenuScreenTest {
    HeadlessApplication app;
    GameManager game;
    PolygonSpriteBatch batch;
    Screen screen;
    int selection, menuId;

    @Before
    public void start() {
        app = HeadlessGdx.start();
        // Built with empty shader sources; it exists only so paintGUI has a batch to draw into.
        batch = new PolygonSpriteBatch(100, new ShaderProgram("", ""));
        // The tracker listener is set before initGame runs.
        Tracker.instance.listener = new DesktopLauncher();
        game = new GameManager();
        game.initGame();
        GameManager.currentScreen = screen = new Screen() {
            public void paint(PolygonSpriteBatch batch, float delta) {}

            public void onUserSelection(int selection, int identifier) {
                // The parameter hides the field, so the field is reached through
                // MenuScreenTest.this.
                MenuScreenTest.this.selection = selection;
                menuId = identifier;
            }
        };
    }

    @After
    public void stop() {
        app.exit();
    }

    MenuScreen showMenu() {
        // 7 is the identifier the screen must later receive as menuId.
        MenuScreen menu = new MenuScreen(7, "Title", "Shall we?", new String[]{"Yes", "No"}, null, null);
        menu.show();
        batch.begin();
        // 17 update-and-paint frames give the buttons their sprite positions.
        for (int i = 0; i < 17; i++) {
            game.update();
            game.paintGUI(batch);
        }
        return menu;
    }

    @Test
    public void aButtonFadesOutAndReportsItsIndexToTheScreenUnderTheDialog() {
        MenuScreen menu = showMenu();
        assertSame(menu, screen.overlays.get(0));
        // a short question on a wide screen: the panel takes the screen's height, not its width
        assertEquals(GameManager.screenHeight, menu.panelWidth);
        // The press lands on the button sprite's corner; the 10 paints that follow let the
        // fade-out finish before the selection is reported.
        game.pointerPressed(0, (int) menu.buttons[1].sprite.getX(), (int) menu.buttons[1].sprite.getY());
        for (int i = 0; i < 10; i++) game.paintGUI(batch);
        assertEquals(1, selection);
        assertEquals(7, menuId);
        assertTrue(screen.overlays.isEmpty());
    }

    @Test
    public void theCloseImageReportsMinus111() {
        MenuScreen menu = showMenu();
        // The close image reports at once, with no extra paints.
        game.pointerPressed(0, (int) menu.closeButton.getX(), (int) menu.closeButton.getY());
        assertEquals(-111, selection);
        assertTrue(screen.overlays.isEmpty());
    }
}
