/*
 * Reads and writes string values in one named libGDX Preferences store. Every reader goes through
 * getOrDefault and every writer through save, which flushes after each put so the value is on disk
 * before save returns.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The game's saved strings (libGDX Preferences), written to disk on every change so that they
 * outlive a restart. A missing key reads as null.
 */
public class Prefs {
    /**
     * The store's name; with a different name the store is a different one, and values saved under
     * this name are no longer found.
     */
    static final String NAME = "com.taltavik.prefs";

    public static String get(String key) {
        return getOrDefault(key, null);
    }

    public static String getString(String key) {
        return getOrDefault(key, null);
    }

    public static String getOrDefault(String key, String defaultValue) {
        Preferences prefs = Gdx.app.getPreferences(NAME);
        // contains is checked first so that a missing key returns the caller's default, not the
        // store's own.
        return prefs.contains(key) ? prefs.getString(key) : defaultValue;
    }

    public static void save(String key, String value) {
        Gdx.app.getPreferences(NAME).putString(key, value).flush();
    }

    public static void put(String key, String value) {
        save(key, value);
    }

    public static void putString(String key, String value) {
        save(key, value);
    }
}
