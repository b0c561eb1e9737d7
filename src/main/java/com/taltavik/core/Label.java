/*
 * Wraps the text once in the constructor and caches the lines and their total height; draw then
 * lays the lines out from a point, scaling by both the stored and the draw-time scale.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Text wrapped on spaces to a width, drawn with a SpriteFont. An alignment of 1 centres the text
 * on the point it is drawn at (horizontally, vertically), 0 starts it there.
 */
public class Label {

    SpriteFont font;
    String[] lines;
    int align, verticalAlign, lineGap;
    float scale;
    public int height;

    /** The last two arguments are not used (the callers pass null). */
    public Label(SpriteFont font, int width, String text, int align, int verticalAlign, float scale, int lineGap, Object unusedA, Object unusedB) {
        this.font = font;
        this.align = align;
        this.verticalAlign = verticalAlign;
        this.scale = scale;
        this.lineGap = lineGap;
        lines = SpriteFont.wrap(text, width, font, ' ', scale);
        // Line heights are scaled and truncated to int, but gaps are not scaled: 3 lines of height
        // 20 at scale 1.5 with gap 4 give 90 + 8 = 98.
        height = (int) (lines.length * font.getLineHeight() * scale) + (lines.length - 1) * lineGap;
    }

    public void draw(PolygonSpriteBatch batch, float x, float y, float scale, int r, int g, int b, int a) {
        float s = this.scale * scale;
        // height already holds the stored scale, so only the draw scale is applied when centring.
        float lineY = verticalAlign == 1 ? y - height * scale / 2 : y;
        for (String line : lines) {
            float lineX = align == 1 ? x - font.getWidth(line) * s / 2 : x;
            font.drawStringScaled(line, batch, lineX, lineY, r, g, b, a, s);
            lineY += font.getLineHeight() * s + lineGap;
        }
    }
}
