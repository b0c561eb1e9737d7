/*
 * A leaf layout node holding one upper-cased line, drawn centred across the screen with a static
 * font and line gap shared by all lines.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.SpriteFont;

public class TextLine extends LayoutNode {

    private String text;
    private static SpriteFont font;

    private static int lineGap;

    /**
     * Sets the font and line gap shared by all text lines.
     */
    public static void setFonts(SpriteFont font, int lineGap) {
        TextLine.font = font;
        TextLine.lineGap = lineGap;
    }

    public static void clearFonts() {
        font = null;
    }

    public TextLine(String text) {
        this.text = text.toUpperCase();
    }

    public void layout(float y) {
        x = y;

        // Stores the top in x and the bottom in y. Example: a top of 100 with line height 20 and
        // gap 5 gives a bottom of 125.
        y = x + getFont().getLineHeight();
        y += lineGap;

        this.y = y;
    }

    void render(PolygonSpriteBatch batch) {
        SpriteFont font = TextLine.font;

        int x = (GameManager.screenWidth / 2) - (font.measureWidth(text) / 2);
        font.drawString(text, batch, x, (int) this.getX());
    }

    public SpriteFont getFont() {
        return font;

    }

}
