/*
 * Reads frame rectangles from a text list that sits next to a PNG. A regex finds each spr tag and
 * pulls out x, y, w and h, and every frame is paired with the same Image. Image.draw(batch,
 * FrameSet, ...) then cuts each frame from that texture.
 */
package com.taltavik.platform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One animation frame: a rectangle of an image. */
public class FrameSet {
    /**
     * Matches only when x, y, w and h appear in that order, separated by whitespace and on the
     * same line as the tag, after at least one other attribute; anything that follows h, such as
     * fx and fy, is ignored. For example, <spr name="a" x="0" y="16" w="8" h="8"> gives 0, 16, 8,
     * 8.
     */
    private static final Pattern SPRITE = Pattern.compile("<spr\\s[^\\n]*?\\sx=\"(-?\\d+)\"\\s+y=\"(-?\\d+)\"\\s+w=\"(-?\\d+)\"\\s+h=\"(-?\\d+)\"");

    public Image image;
    public int x, y, width, height;

    /**
     * Reads the frames of path + ".png": one per {@code <spr name x y w h fx fy>} tag of
     * path + ".sprites" (the list SpriteFont reads), in file order.
     */
    public static FrameSet[] load(String path) throws IOException {
        Matcher m = SPRITE.matcher(ResourceLoader.readText(path + ".sprites"));
        Image image = new Image(path + ".png");
        ArrayList<FrameSet> frames = new ArrayList<>();
        // A file with no matching tag gives an empty array, not an error.
        while (m.find()) {
            FrameSet frame = new FrameSet();
            // All frames share one Image and therefore one texture.
            frame.image = image;
            frame.x = Integer.parseInt(m.group(1));
            frame.y = Integer.parseInt(m.group(2));
            frame.width = Integer.parseInt(m.group(3));
            frame.height = Integer.parseInt(m.group(4));
            frames.add(frame);
        }
        return frames.toArray(new FrameSet[0]);
    }
}
