package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Image;
import com.taltavik.platform.ObjectCache;
import com.taltavik.platform.ObjectList;
import com.taltavik.platform.ResourceLoader;

import java.io.IOException;

/**
 * Bitmap font cut from "<name>.png" using the sprite rectangles listed in "<name>.sprites". Each
 * glyph's pointerX is its horizontal advance and its pointerY is a vertical offset that drawing
 * compares against baseline.
 */
public class SpriteFont {

    public final int defaultSize = 50;

    /**
     * Glyphs keyed by the character they draw.
     */
    public ObjectCache glyphs = new ObjectCache();
    /**
     * The space width of the font
     */
    public int spaceWidth;
    /**
     * The line height of the font
     */
    public int lineHeight;

    public int baseline;

    /**
     * Construct the sprite font
     *
     * @param name The name of the font image and the ".sprites" file.
     */
    public SpriteFont(final String name) throws IOException {
        String positions = ResourceLoader.readText(name + ".sprites");

        // Number of "<spr" tags found. The parse loop below runs once per tag.
        int spriteCount = 0;
        int fromIndex = 0;

        while ((fromIndex = positions.indexOf("<spr", fromIndex + 1)) != -1) {
            spriteCount++;
        }

        Image fontImage = new Image(name + ".png");

        String id;
        String x;
        String y;
        String w;
        String h;
        String fx;
        String fy;

        int startIndex = 0;
        int endIndex = 0;
        int locationX = 0;
        int locationY = 0;
        int width = 0;
        int height = 0;
        int offsetX = 0;
        int offsetY = 0;

        for (int i = 0; i < spriteCount; i++) {
            // The name runs up to the last quote before "x=", so a name that contains quotes is
            // kept whole.
            startIndex = positions.indexOf("<spr name=\"", endIndex) + "<spr name=\"".length();
            endIndex = positions.lastIndexOf('"', positions.indexOf("x=", startIndex));
            id = positions.substring(startIndex, endIndex);
            // An empty name is stored as the double-quote glyph. A name of only whitespace is
            // dropped, so those characters advance by spaceWidth when drawn.
            if (id.equals("")) {
                id = "\"";
            } else if (id.trim().equals("")) {
                continue;
            }

            // Each attribute is searched from where the previous one ended, so a tag must list x,
            // y, w, h, fx, fy in that order. A value that is not an integer throws
            // NumberFormatException out of the constructor.
            startIndex = positions.indexOf("x=\"", startIndex) + "x=\"".length();
            endIndex = positions.indexOf("\"", startIndex);
            x = positions.substring(startIndex, endIndex);
            locationX = Integer.parseInt(x);

            startIndex = positions.indexOf("y=\"", endIndex) + "y=\"".length();
            endIndex = positions.indexOf("\"", startIndex);
            y = positions.substring(startIndex, endIndex);
            locationY = Integer.parseInt(y);

            startIndex = positions.indexOf("w=\"", endIndex) + "w=\"".length();
            endIndex = positions.indexOf("\"", startIndex);
            w = positions.substring(startIndex, endIndex);
            width = Integer.parseInt(w);

            startIndex = positions.indexOf("h=\"", endIndex) + "h=\"".length();
            endIndex = positions.indexOf("\"", startIndex);
            h = positions.substring(startIndex, endIndex);
            height = Integer.parseInt(h);

            startIndex = positions.indexOf("fx=\"", endIndex) + "fx=\"".length();
            endIndex = positions.indexOf("\"", startIndex);
            fx = positions.substring(startIndex, endIndex);
            offsetX = Integer.parseInt(fx);

            startIndex = positions.indexOf("fy=\"", endIndex) + "fy=\"".length();
            endIndex = positions.indexOf("\"", startIndex);
            fy = positions.substring(startIndex, endIndex);
            offsetY = Integer.parseInt(fy);

            // Zero-size sprites get no glyph, so their characters count as unsupported and advance
            // by spaceWidth.
            if (width != 0 && height != 0) {
                PointerState ps = new PointerState();

                ps.target = Image.getSubImage(fontImage, locationX, locationY, width, height);
                ps.pointerX = offsetX;
                ps.pointerY = offsetY;
                glyphs.put(id, ps);
            }
        }
        /**
         * Figure out the space width, line height & baseline
         */
        try {
            // Space width, line height and baseline all come from the "B" glyph. If that lookup
            // fails they come from "3", and if that also fails the exception leaves the
            // constructor.
            spaceWidth = ((PointerState) glyphs.get("B")).target.getWidth();
            lineHeight = ((PointerState) glyphs.get("B")).target.getHeight();
            baseline = ((PointerState) glyphs.get("B")).pointerY;
        } catch (Exception e) {
            spaceWidth = ((PointerState) glyphs.get("3")).target.getWidth();
            lineHeight = ((PointerState) glyphs.get("3")).target.getHeight();
            baseline = ((PointerState) glyphs.get("3")).pointerY;
        }
    }


    /**
     * Wrap the input string at the specified width with this spritefont using the delimiter specified
     *
     * @param input The string to be wrapped
     * @param maxWidth The maximum width for wrapping
     * @param font The spritefont to wrap with
     * @param delim The delimiter to split the wrap on
     * @param scale The scale at which to wrap at
     * @return The strings array post wrapping
     */
    public static String[] wrap(String input, int maxWidth, SpriteFont font, char delim, float scale) {
        // A null input gives null, not an empty array.
        if (input == null) return null;
        // Each newline-separated line wraps on its own, and an empty line gives one empty entry.
        String[] splitLines = input.split("\n");
        ObjectList out = new ObjectList();
        int nextIndex;
        int endIndex;
        int startIndex;
        boolean isDoneWrapping;
        for (String s : splitLines) {
            endIndex = -1;
            startIndex = 0;
            isDoneWrapping = true;
            // A line breaks after the last delimiter whose preceding text still fits, and that
            // delimiter stays at the end of the line. With every character advancing 10, scale 1
            // and maxWidth 30, "ab cd" gives "ab " and "cd".
            while (isDoneWrapping) {
                while (true) {
                    if (endIndex == s.length() - 1) {
                        isDoneWrapping = false;
                        nextIndex = endIndex;
                        break;
                    }
                    nextIndex = s.indexOf(delim, endIndex + 1);
                    int measureEnd = nextIndex == -1 ? s.length() : nextIndex;
                    if (nextIndex == -1) nextIndex = s.length() - 1;
                    // The measured text stops before the delimiter, or at the end of the line. The
                    // scaled width is truncated to an int before the comparison.
                    if ((int) (font.getWidth(s.substring(startIndex, measureEnd)) * scale) > maxWidth) {
                        break;
                    }
                    endIndex = nextIndex;
                }
                String t = s.substring(startIndex, endIndex + 1);
                out.add(t);
                endIndex++;
                startIndex = endIndex;
                // the next search continues after the delimiter that did not fit
                endIndex = nextIndex;
            }
        }

        return (String[]) out.toArray();
    }

    /**
     * Looks up the glyph of each character in the string.
     *
     * @param str The string to look up.
     * @return The glyphs, null for unsupported characters.
     */
    public PointerState[] toGlyphs(String str) {
        // A null string is treated as an empty one.
        if (str == null) str = "";
        PointerState[] points = new PointerState[str.length()];

        for (int i = 0; i < str.length(); i++) {
            // Characters without a glyph give null entries, which the draw methods advance past
            // like a space.
            points[i] = (PointerState) glyphs.get(String.valueOf(str.charAt(i)));
        }
        return points;
    }

    /**
     * Get the distance of the string using the font.
     *
     * @param str The string to measure.
     * @return The distance of the string in pixels.
     */
    public int measureWidth(String str) {
        // str must not be null. Advances use pointerX, not the width of the glyph image.
        int x = 0;
        PointerState character;
        for (int i = 0; i < str.length(); i++) {
            character = ((PointerState) glyphs.get(String.valueOf(str.charAt(i))));
            if (character == null) //our char is unsupported
                x += spaceWidth;
            else
                x += character.pointerX;
        }
        return x;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getWidth(String str) {
        return measureWidth(str);
    }

    /**
     * Draws the string at the specified coordinates using this spritefont.
     *
     * @param text The text
     * @param spriteBatch The default spritebatch
     * @param x The x coord
     * @param y The y coord
     */
    public void drawString(String text, PolygonSpriteBatch spriteBatch, int x, int y) {
        PointerState[] points = toGlyphs(text);
        int currentWidth = 0;
        for (int i = 0; i < points.length; i++) {
            if (points[i] == null) {
                currentWidth += spaceWidth;
            } else {
                // Offsetting by pointerY - baseline puts every glyph on a common baseline at y. A
                // glyph with pointerY 12 in a font with baseline 20 is drawn at y - 8.
                Image.drawImageTinted(spriteBatch, points[i].target, x + currentWidth, y + points[i].pointerY - baseline, 255, 255, 255, 255);
                currentWidth += points[i].pointerX;
            }
        }
    }

    /**
     * Draws the string at the specified coordinates using this spritefont, tinted with the given color.
     *
     * @param text The text
     * @param spriteBatch The default spritebatch
     * @param x The x coord
     * @param y The y coord
     */
    public void drawTinted(String text, PolygonSpriteBatch spriteBatch, int x, int y, int r, int g, int b, int a) {
        if (text == null) text = "";
        PointerState[] points = toGlyphs(text);
        int currentWidth = 0;
        for (int i = 0; i < points.length; i++) {
            if (points[i] == null) {
                currentWidth += spaceWidth;
            } else {
                Image.drawImageTinted(spriteBatch, points[i].target, x + currentWidth, y + points[i].pointerY - baseline, r, g, b, a);
                currentWidth += points[i].pointerX;
            }
        }
    }

    public void drawStringF(String text, PolygonSpriteBatch spriteBatch, float x, float y) {
        PointerState[] points = toGlyphs(text);
        int currentWidth = 0;
        for (int i = 0; i < points.length; i++) {
            if (points[i] == null) {
                currentWidth += spaceWidth;
            } else {
                Image.drawImageTinted(spriteBatch, points[i].target, (int) x + currentWidth, (int) y + points[i].pointerY - baseline, 255, 255, 255, 255);
                currentWidth += points[i].pointerX;
            }
        }
    }

    /**
     * horizontalSpacing multiplies every advance, and scale multiplies the offset from the
     * baseline. Both are passed on to drawImageScaled.
     */
    public void drawStringWavy(String text, PolygonSpriteBatch spriteBatch, float x, float y, int[] color, float horizontalSpacing, float scale) {
        PointerState[] points = toGlyphs(text);
        float currentWidth = 0;
        int rc = 255, gc = 255, bc = 255, ac = 255, currentInfo = 0;
        int newLineIndex = 0;
        for (int i = 0; i < points.length; i++) {
            if (points[i] == null) {
                currentWidth += spaceWidth * horizontalSpacing;
            } else {
                // color holds groups of six: first index, last index, r, g, b, a
                if (i >= color[currentInfo] && i <= color[currentInfo + 1]) {
                    // color must hold at least one group, and the groups must be in ascending
                    // order. The group index only moves forward, and it moves only when a glyph at
                    // the current range's last index is drawn and another group follows. Glyphs
                    // outside the current range use 255 for every component.
                    rc = color[currentInfo + 2];
                    gc = color[currentInfo + 3];
                    bc = color[currentInfo + 4];
                    ac = color[currentInfo + 5];
                    if (i == color[currentInfo + 1] && color.length > currentInfo + 6)
                        currentInfo += 6;
                } else {
                    rc = gc = bc = ac = 255;
                }

                // The shared PointerState.instance marks a line break and is not drawn itself.
                if (points[i] == PointerState.instance) {
                    newLineIndex++;
                    currentWidth =  x + newLineIndex * 50;
                } else {
                    Image.drawImageScaled(spriteBatch, points[i].target, (int) (x + currentWidth), (int) (y + points[i].pointerY * scale - baseline * scale), -1, -1, -1, -1, rc, gc, bc, ac, 0, 0, 0, horizontalSpacing, scale);
                    currentWidth += points[i].pointerX * horizontalSpacing;
                }


            }
        }
    }

    public void drawStringScaled(String text, PolygonSpriteBatch spriteBatch, float x, float y, int rc, int gc, int bc, int ac, float scale) {
        PointerState[] points = toGlyphs(text);
        // currentWidth is a float so that fractional scaled advances add up before truncation.
        // With scale 0.5, two advances of 7 put the third glyph at x + 7 rather than x + 6.
        float currentWidth = 0;

        for (int i = 0; i < points.length; i++) {
            if (points[i] == null) {
                currentWidth += spaceWidth * scale;
            } else {
                Image.drawImageScaled(spriteBatch, points[i].target, (int) (x + currentWidth), (int) (y + points[i].pointerY * scale - baseline * scale), -1, -1, -1, -1, rc, gc, bc, ac, 0, 0, 0, scale, scale);
                currentWidth += points[i].pointerX * scale;
            }
        }
    }
}
