/*
 * Tests the main menu through GameManager's input methods. The menu buttons open credits and the
 * paged help and return from them, switch the sound and lead back to GameScene. The credits scroll
 * on their own, follow a drag and wrap to y 720. The timer button asks for the listen time and
 * rejects values outside 5 to 10.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.taltavik.core.GameManager;
import com.taltavik.platform.HeadlessGdx;
import com.taltavik.platform.Prefs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import javax.swing.SwingUtilities;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class MainMenuTest {
    HeadlessApplication app;
    GameManager game;

    @Before
    public void start() {
        app = HeadlessGdx.start();
        game = new GameManager();
        game.initGame();
        GameManager.currentScreen = new MainMenu();
    }

    @After
    public void stop() {
        app.exit();
    }

    void tap(TouchSprite button) {
        // Both a press and a release are sent, as a real tap on the sprite's position would.
        game.pointerPressed(0, button.x, button.y);
        game.pointerReleased(0, button.x, button.y);
    }

    @Test
    public void theMenuButtonsLeadToCreditsHelpAndBackAndSwitchTheSound() {
        tap(MainMenu.instance.creditsButton);
        assertTrue(GameManager.currentScreen instanceof CreditsScreen);
        // (10, 715) on the credits and (60, 200) on the help pages each return to the menu.
        game.pointerPressed(0, 10, 715);
        assertTrue(GameManager.currentScreen instanceof MainMenu);
        tap(MainMenu.instance.helpButton);
        assertTrue(GameManager.currentScreen instanceof PagedTutorial);
        game.pointerPressed(0, 60, 200);
        assertTrue(GameManager.currentScreen instanceof MainMenu);
        // a looping sound plays on: muting pauses it, un-muting plays it on
        List<String> calls = new ArrayList<>();
        // The fake Audio hands out Music fakes that record every method name. calls.add always
        // returns true, so the return type alone decides: methods returning boolean get false, all
        // others get null.
        Gdx.audio = HeadlessGdx.fake(Audio.class, (audio, m, a) -> HeadlessGdx.fake(Music.class, (music, method, args) ->
                calls.add(method.getName()) && method.getReturnType() == boolean.class ? false : null));
        SoundManager.loadBathroomSounds();
        SoundManager.playSound(ActionCodes.showerSound);
        tap(MainMenu.instance.soundOffButton);
        assertTrue(SoundManager.muted);
        assertEquals("pause", calls.get(calls.size() - 1));
        tap(MainMenu.instance.soundOffButton);
        assertFalse(SoundManager.muted);
        assertEquals("play", calls.get(calls.size() - 1));
        // The bathroom sounds are unloaded before the back button returns to GameScene.
        SoundManager.unloadAll();
        tap(MainMenu.instance.backButton);
        assertTrue(GameManager.currentScreen instanceof GameScene);
    }

    @Test
    public void theCreditsScrollByThemselvesFollowADragAndRestartFromTheBottom() {
        tap(MainMenu.instance.creditsButton);
        CreditsScreen credits = (CreditsScreen) GameManager.currentScreen;
        // Each update scrolls 1 up. The 40 px drag adds 40 on top of the second tick, giving start
        // - 2 + 40. Up to 10000 further ticks must then reach exactly 720.
        float start = credits.scrollY;
        game.update();
        assertEquals(start - 1, credits.scrollY, 0);
        game.pointerPressed(0, 640, 300);
        game.pointerDragged(0, 640, 340);
        game.update();
        assertEquals(start - 2 + 40, credits.scrollY, 0);
        game.pointerReleased(0, 640, 340);
        for (int tick = 0; tick < 10000 && credits.scrollY != 720; tick++) game.update();
        assertEquals(720, credits.scrollY, 0);
    }

    @Test
    public void theTimerAsksForTheListenTimeAndTakes5To10SecondsOnly() throws Exception {
        // record() makes each JOptionPane store its message. The answers "12" and "abc" each add
        // the error message, while "7" sets talkDurationMs to 7 and saves it. The empty
        // invokeAndWait waits until Swing has run the queued dialog work before the list is read.
        List<Object> dialogs = HeadlessGdx.Dialogs.record();
        tap(MainMenu.instance.timerButton);
        game.update();
        for (String answer : new String[]{"7", "12", "abc"}) game.userInputReceived(answer);
        SwingUtilities.invokeAndWait(() -> {});
        String error = "Please enter Valid Value between 5 to 10 seconds";
        assertEquals(List.of("Listen Time (5-10 sec):", error, error), dialogs);
        assertEquals(7, GameScene.talkDurationMs);
        assertEquals("7", Prefs.get("catListemTime"));
    }
}
