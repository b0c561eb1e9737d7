/*
 * start() builds the headless app and then swaps in a no-op GL and a Graphics that reports
 * 1280x720. livingRoom() seeds the need times and the alert flags, builds a GameScene and makes it
 * the current screen, so tests can call its input and update methods directly. fake() backs any
 * interface with a handler, and Dialogs captures dialog messages from Swing.
 */
package com.taltavik.platform;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.taltavik.core.GameManager;
import com.taltavik.gameplay.GameScene;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: a headless libGDX app with a 1280x720 screen whose GL does nothing, so that
 * textures load (their sizes come from the files) without a window. Its preferences live apart
 * from the game's.
 */
public class HeadlessGdx {

    public static HeadlessApplication start() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = ".prefs/taltavik-test/";
        HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {}, config);
        // Every GL call returns 0, false or null according to its return type, so nothing is
        // drawn.
        Gdx.gl = Gdx.gl20 = fake(GL20.class, (proxy, method, args) ->
                method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
        // The app's own Graphics is kept so that every method except getWidth and getHeight is
        // passed on to it by reflection.
        Graphics graphics = Gdx.graphics;
        Gdx.graphics = fake(Graphics.class, (proxy, method, args) ->
                method.getName().equals("getWidth") ? (Object) 1280 : method.getName().equals("getHeight") ? (Object) 720
                        : method.invoke(graphics, args));
        return app;
    }

    /** Opens the living room with the need times saved now, those named two hours ago. */
    public static GameScene livingRoom(String... oldNeeds) {
        // The screen size is fixed before the scene is built.
        GameManager.screenWidth = 1280;
        GameManager.screenHeight = 720;
        // Named keys are saved 7,200,000 ms (two hours) back and the rest as now. For example,
        // livingRoom("LastFeedTime") makes only the feed time old.
        for (String key : new String[]{"LastFeedTime", "LastBathTime", "LastSleeptime"})
            Prefs.putString(key, "" + (Clock.currentTimeMillis() - (Arrays.asList(oldNeeds).contains(key) ? 2 * 3600 * 1000L : 0)));
        // The alert flags are static, so they are reset to let each scene start with no alert
        // sent.
        GameScene.feedAlertSent = GameScene.bathAlertSent = GameScene.sleepAlertSent = false;
        GameScene scene = new GameScene();
        GameManager.currentScreen = scene;
        return scene;
    }

    @SuppressWarnings("unchecked")
    public static <T> T fake(Class<T> type, InvocationHandler handler) {
        // java.lang.reflect.Proxy only implements interfaces, so type must be an interface.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** Installed as Swing's OptionPaneUI, keeps the message of each prompt or alert (headless, none opens). */
    public static class Dialogs extends BasicOptionPaneUI {
        public static final List<Object> messages = new ArrayList<>();

        public static List<Object> record() {
            // Registering the class name makes Swing call the static createUI for each new
            // JOptionPane. Clearing the list leaves only this test's messages.
            UIManager.put("OptionPaneUI", Dialogs.class.getName());
            messages.clear();
            return messages;
        }

        public static ComponentUI createUI(JComponent pane) {
            // The message is read when the pane's UI is created, so it is recorded even though no
            // dialog window shows.
            messages.add(((JOptionPane) pane).getMessage());
            return new Dialogs();
        }
    }
}
