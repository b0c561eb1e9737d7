/*
 * Loads a SpriteFont from the test/sheet sprite list inside a headless libGDX app and checks the
 * metrics, per-glyph advances and word wrap it gives; the app is exited in finally so a failed
 * assertion still shuts the backend down.
 */
package com.taltavik.core;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.taltavik.platform.HeadlessGdx;
import org.junit.Test;

import static org.junit.Assert.*;

public class SpriteFontTest {

    @Test
    public void readsGlyphsAndMetricsFromTheSpritesList() throws Exception {
        HeadlessApplication app = HeadlessGdx.start();
        try {
            SpriteFont font = new SpriteFont("test/sheet");
            // metrics from "B"
            assertEquals(6, font.spaceWidth);
            assertEquals(12, font.lineHeight);
            assertEquals(4, font.baseline);
            // advances are fx; an unknown character and the skipped blank name advance spaceWidth
            assertEquals(9 + 7 + 6 + 6, font.measureWidth("AB? "));
            // the empty name is the double quote
            assertEquals(5, font.measureWidth("\""));
            // The first wrapped line keeps its trailing space.
            assertArrayEquals(new String[]{"AB ", "AB"}, SpriteFont.wrap("AB AB", 20, font, ' ', 1f));
        } finally {
            app.exit();
        }
    }
}
