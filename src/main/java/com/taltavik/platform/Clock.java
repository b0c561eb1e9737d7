/*
 * Thin static wrappers over the JVM: wall-clock milliseconds, one shared Random, a heap headroom
 * check, name-based UUIDs, a single timer, and Swing dialogs whose answers come back on libGDX's
 * render thread.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.taltavik.core.GameManager;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;

/** Time, random numbers, and the device's services: prompts, alerts, memory, crash reports. */
public class Clock {
    private static final Random random = new Random();
    private static long timerStart;

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }

    /** 0 to n - 1. */
    public static int random(int n) {
        // Random.nextInt throws for n of zero or below.
        return random.nextInt(n);
    }

    /** 0 to n - 1. */
    public static int randomInt(int n) {
        return random.nextInt(n);
    }

    /** lo to hi - 1. */
    public static int randomInt(int lo, int hi) {
        // hi must be greater than lo: for (3, 7) the result is 3 to 6.
        return lo + random.nextInt(hi - lo);
    }

    /** Between a and b, either may be the larger. */
    public static int randomBetween(int a, int b) {
        // The cast truncates toward zero. For (2, 5) the result is 2, 3 or 4; for (5, 2) it is 5,
        // 4 or 3. The result is b only when a equals b.
        return a + (int) (random.nextFloat() * (b - a));
    }

    public static boolean isMusicEnabled() {
        return true;
    }

    /** A mouse draws steady strokes, so the shorter soap stroke is enough here. */
    public static boolean requiresLongerStroke() {
        return false;
    }

    public static boolean isLowMemory() {
        Runtime rt = Runtime.getRuntime();
        // Headroom is the maximum heap minus the memory in use; less than 64 MiB (64L << 20 =
        // 67108864 bytes) counts as low.
        return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory()) < (64L << 20);
    }

    public static String toUuid(String text) {
        // A name-based version 3 UUID, so the same text always gives the same id.
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** No crash-report service here: the exception is logged. */
    public static void reportException(String where, Exception e) {
        Log2.logException(where, e);
    }

    public static void startTimer() {
        // There is one shared start time, so a second startTimer overwrites the first.
        timerStart = System.currentTimeMillis();
    }

    public static void stopTimer() {
        Log2.log("timer: " + (System.currentTimeMillis() - timerStart) + " ms");
    }

    /**
     * Asks the player for a line of text (a Swing prompt, off the render thread) and hands the
     * answer, null when cancelled, to the game on the render thread.
     */
    public static void setTimeFromText(int id, String prompt) {
        // The modal dialog blocks Swing's event thread, not the game loop.
        SwingUtilities.invokeLater(() -> {
            String text = JOptionPane.showInputDialog(null, prompt, "", JOptionPane.QUESTION_MESSAGE);
            Gdx.app.postRunnable(() -> GameManager.instance.userInputReceived(text));
        });
    }

    public static void showAlert(String title, String message) {
        // The game does not wait for the alert and keeps running while it shows.
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE));
    }
}
