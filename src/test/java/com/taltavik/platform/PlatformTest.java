/*
 * Tests the platform layer against a headless libGDX app that each test starts fresh and exits
 * afterwards. It checks three things: sprite sheets load as frame rectangles that share one image,
 * preferences survive an app restart, and a sound instance drives a fake Music through its loop
 * count.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class PlatformTest {
    /**
     * prefsOutliveARestart replaces this field, so stop() always exits whichever instance is
     * current.
     */
    private HeadlessApplication app;

    @Before
    public void start() {
        app = HeadlessGdx.start();
    }

    @After
    public void stop() {
        app.exit();
    }

    @Test
    public void frameSetsAreTheSpritesRectanglesInOrder() throws IOException {
        FrameSet[] frames = FrameSet.load("/test/sheet");
        // Each row is x, y, width, height in sheet order; the second frame starts at x 8, right
        // after the first frame's width of 8, and the fourth starts a new row at y 10, the first
        // frame's height.
        int[][] expected = {{0, 0, 8, 10}, {8, 0, 6, 12}, {14, 0, 3, 3}, {0, 10, 4, 4}};
        assertEquals(expected.length, frames.length);
        for (int i = 0; i < frames.length; i++) {
            assertArrayEquals(expected[i], new int[]{frames[i].x, frames[i].y, frames[i].width, frames[i].height});
            // Every frame must hold the very same image object as the first, not an equal copy.
            assertSame(frames[0].image, frames[i].image);
        }
    }

    @Test(expected = IOException.class)
    public void aMissingFrameSetThrowsIOException() throws IOException {
        // This path has no leading slash, unlike the one loaded in the test above.
        FrameSet.load("test/none");
    }

    @Test
    public void prefsOutliveARestart() {
        // Cleared first so that values stored by an earlier run cannot satisfy the assertions
        // below.
        Gdx.app.getPreferences(Prefs.NAME).clear();
        Prefs.save("LastFeedTime", "123");
        Prefs.putString("ReadyFoodTuts", "true");
        app.exit();
        // Reassigned so that the @After exit closes the new app rather than the already exited
        // one.
        app = HeadlessGdx.start();
        assertEquals("123", Prefs.get("LastFeedTime"));
        assertEquals("true", Prefs.getString("ReadyFoodTuts"));
        // A key that was never saved reads as null, and getOrDefault then gives its fallback.
        assertNull(Prefs.get("LastBathTime"));
        assertEquals("0", Prefs.getOrDefault("launchCount", "0"));
    }

    @Test
    public void aSoundPlaysItsLoopCount() {
        List<String> calls = new ArrayList<>();
        Music.OnCompletionListener[] ended = new Music.OnCompletionListener[1];
        // The proxy records each method name, with setLooping's argument appended (such as
        // "setLoopingfalse"). It keeps any completion listener it is handed, and it answers false
        // to methods returning boolean and null to the rest.
        Music music = HeadlessGdx.fake(Music.class, (proxy, method, args) -> {
            calls.add(method.getName() + (method.getName().equals("setLooping") ? args[0] : ""));
            if (args != null && args[0] instanceof Music.OnCompletionListener) ended[0] = (Music.OnCompletionListener) args[0];
            return method.getReturnType() == boolean.class ? false : null;
        });
        // Every Audio method hands back the same recording Music, whatever asset is asked for.
        Gdx.audio = HeadlessGdx.fake(Audio.class, (proxy, method, args) -> music);

        SoundInstance twice = new SoundInstance(100, "/Audio/scared.ogg", 2);
        twice.play();
        // Two completions followed by resume() must add up, with the first play(), to exactly two
        // Music.play calls for a loop count of 2, with looping switched off.
        ended[0].onCompletion(music);
        ended[0].onCompletion(music);
        twice.resume();
        assertEquals(2, calls.stream().filter("play"::equals).count());
        assertTrue(calls.contains("setLoopingfalse"));

        calls.clear();
        // A loop count of -1 must switch the Music to looping instead.
        new SoundInstance(100, "/Audio/shower.ogg", -1).play();
        assertTrue(calls.contains("setLoopingtrue"));
    }
}
