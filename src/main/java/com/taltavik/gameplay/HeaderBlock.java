/*
 * A layout node that draws one upper-cased header line centred across the screen and stacks its
 * child nodes beneath it. All header blocks share one static font and line gap set through
 * setFonts, which must be called before layout or render.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.SpriteFont;
import com.taltavik.platform.ObjectList;

public class HeaderBlock extends LayoutNode {

    ObjectList children = new ObjectList();
    private String text;
    private static SpriteFont font;
    private static int lineGap;

    /**
     * Sets the font and line gap shared by all header blocks.
     */
    public static void setFonts(SpriteFont font, int lineGap) {
        HeaderBlock.font = font;
        HeaderBlock.lineGap = lineGap;
    }

    public static void clearFonts() {
        font = null;
    }

    public HeaderBlock(String t) {
        text = t.toUpperCase();
    }

    public void addChild(LayoutNode child) {
        children.add(child);
    }

    LayoutNode getChild(int index) {
        return (LayoutNode) children.get(index);
    }

    // Places the header at the given top, stacks the children below it and keeps the bottom edge in y
    public void layout(float y) {
        // The top goes in the field x, which render uses as the drawing y; the field y receives
        // the bottom.
        x = y;

        // Example with line height 30 and gap 10 from top 0: the children start at 40. One
        // TextLine of height 20 and gap 5 ends at 65, and the extra gap after the last child makes
        // the bottom 75.
        y = x + getFont().getLineHeight();
        y += lineGap;

        for (int i = 0; i < children.size(); i++) {
            LayoutNode child = getChild(i);
            child.layout(y);
            y = child.getY();

            if (i == children.size() - 1) {
                y += lineGap;
            }
        }

        this.y = y;
    }

    void render(PolygonSpriteBatch batch) {
        SpriteFont font = HeaderBlock.font;

        int x = (GameManager.screenWidth / 2) - (font.measureWidth(text) / 2);

        font.drawString(text, batch, x, (int) this.getX());

        for (int i = 0; i < children.size(); i++) {
            getChild(i).render(batch);
        }
    }

    public SpriteFont getFont() {
        return font;
    }
}
