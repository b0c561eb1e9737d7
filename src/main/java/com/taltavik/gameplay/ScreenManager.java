/*
 * Loads the shared start-up assets, swaps the current screen by numeric id, and plays the button
 * click sound. changeView disposes the old screen before it builds the new one, so a screen that
 * clears shared static fonts in dispose cannot wipe fonts that the new screen has just loaded.
 */
package com.taltavik.gameplay;

import com.taltavik.core.DialogBoxAssets;
import com.taltavik.core.GameManager;
import com.taltavik.core.Screen;
import com.taltavik.core.SpriteFont;
import com.taltavik.platform.Clock;
import com.taltavik.platform.Log2;
import com.taltavik.platform.SoundInstance;

import java.io.IOException;

public class ScreenManager {
    public static boolean soundEnabled = true;
    public static boolean initialized = false;

    public static SoundInstance platformSound;
    public static SpriteFont orangeFont;

    public static void preloadAssets() {
        System.gc();
        System.gc();

        // Optional assets are loaded only when Clock reports that memory is not low.
        if (!Clock.isLowMemory()) {
            OptionalAssets.load();
        }

        ScreenManager.loadClickSound();

        System.gc();
        System.gc();

        DialogBoxAssets.load();

        try {
            // A failed font load is only printed, and orangeFont keeps its previous value.
            ScreenManager.orangeFont = new SpriteFont("fonts/orangeFont");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Start-up ends by making the logo screen current.
        GameManager.currentScreen = new CompanyLogoScreen();
    }

    public static void loadClickSound() {
        try {
            ScreenManager.platformSound = new SoundInstance(100, "/Audio/click.ogg", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void changeView(int screenId) {
        Log2.log("View changeddd");
        Screen oldScreen = GameManager.currentScreen;
        // changeView expects a current screen to exist. Ids other than 201 to 205 leave
        // currentScreen null.
        GameManager.currentScreen = null;
        oldScreen.dispose();

        if (screenId == 201) {
            GameManager.currentScreen = new GameScene();
        } else if (screenId == 203) {
            GameManager.currentScreen = new CreditsScreen();
        } else if (screenId == 204) {
            GameManager.currentScreen = new PagedTutorial();
        } else if (screenId == 205) {
            GameManager.currentScreen = new CompanyLogoScreen();
        } else if (screenId == 202) GameManager.currentScreen = new MainMenu();
    }

    public static void playClick() {
        // platformSound stays null if the click sound failed to load. Muted, buttons click silently.
        if (ScreenManager.platformSound != null && !SoundManager.muted) {
            ScreenManager.platformSound.play();
        }
    }
}
