/*
 * Wraps libGDX textures for a y-down game. Every draw passes flipY true so that pictures appear
 * upright under the y-down cameras, and a sub-image only shifts the source rectangle within its
 * parent's texture. Static members created on first use supply a 1x1 white texture for fills and
 * libGDX's built-in font, created flipped. Tinted draws set the batch colour and reset it to white
 * afterwards, so later draws come out untinted.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.taltavik.core.ColorRgba;

/**
 * A picture: a region of a texture, the whole texture unless cut with getSubImage. The static
 * calls draw with y growing downward (the cameras are set up y-down), so x, y is the top-left.
 */
public class Image {
    /**
     * Created on the first fillRect and kept for the rest of the program.
     */
    private static Texture white;
    private static BitmapFont font;
    /**
     * Black until setColor is called; it is a copy, so Color.BLACK itself is never changed.
     */
    private static final Color clearColor = new Color(Color.BLACK);

    /**
     * Shared with every sub-image cut from this one; nothing in this class disposes it.
     */
    final Texture texture;
    /**
     * srcX and srcY give the offset into the texture; a sub-image adds its parent's offset to its
     * own.
     */
    final int srcX, srcY, width, height;

    /** Loads a picture; a path without an extension gets ".png", a leading "/" is dropped. */
    public Image(String path) {
        path = ResourceLoader.internalPath(path);
        // A path without a dot after its last slash gets .png: images/pathDot becomes
        // images/pathDot.png, and so does images/a.b/c, because its dot comes before the slash.
        if (path.lastIndexOf('.') <= path.lastIndexOf('/')) path += ".png";
        texture = new Texture(Gdx.files.internal(path));
        srcX = srcY = 0;
        width = texture.getWidth();
        height = texture.getHeight();
    }

    private Image(Image parent, int x, int y, int w, int h) {
        texture = parent.texture;
        // Offsets add up: a cut at 10, 10 from an image that already starts at 20, 0 reads from
        // 30, 10 of the texture.
        srcX = parent.srcX + x;
        srcY = parent.srcY + y;
        width = w;
        height = h;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static Image getSubImage(Image image, int x, int y, int w, int h) {
        return new Image(image, x, y, w, h);
    }

    public static TextureAtlas loadAtlas(String path) {
        return new TextureAtlas(Gdx.files.internal(ResourceLoader.internalPath(path)));
    }

    public static void draw(Batch batch, Image image, float x, float y) {
        // Draws the whole region at its own size; flipY true turns the picture upright under the
        // y-down camera.
        batch.draw(image.texture, x, y, image.width, image.height, image.srcX, image.srcY, image.width, image.height, false, true);
    }

    public static void draw(Batch batch, FrameSet frame, float x, float y) {
        draw(batch, frame, x, y, false);
    }

    /** Draws one frame, mirrored left to right when flip is set. */
    public static void draw(Batch batch, FrameSet frame, float x, float y, boolean flip) {
        Image image = frame.image;
        // The frame's offset is added to the image's own offset, just as getSubImage does.
        batch.draw(image.texture, x, y, frame.width, frame.height, image.srcX + frame.x, image.srcY + frame.y, frame.width, frame.height, flip, true);
    }

    public static void drawImageTinted(Batch batch, Image image, int x, int y, int r, int g, int b, int a) {
        // Channels from 0 to 255 are mapped to 0 to 1; an alpha of 255 is opaque.
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        draw(batch, image, x, y);
        batch.setColor(Color.WHITE);
    }

    /**
     * Draws the part srcX, srcY, srcW, srcH of the image (-1 for srcW or srcH takes the whole
     * image), tinted, scaled by scaleX, scaleY and rotated by rotation degrees about originX,
     * originY (relative to x, y).
     */
    public static void drawImageScaled(Batch batch, Image image, int x, int y, int srcX, int srcY, int srcW, int srcH,
                                       int r, int g, int b, int a, int rotation, int originX, int originY, float scaleX, float scaleY) {
        // A negative width or height selects the whole image, and the given srcX and srcY are
        // ignored.
        if (srcW < 0 || srcH < 0) {
            srcX = srcY = 0;
            srcW = image.width;
            srcH = image.height;
        }
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        // The origin is the pivot for both scaling and rotation, and the size before scaling is
        // the source size.
        batch.draw(image.texture, x, y, originX, originY, srcW, srcH, scaleX, scaleY, rotation,
                image.srcX + srcX, image.srcY + srcY, srcW, srcH, false, true);
        batch.setColor(Color.WHITE);
    }

    public static void fillRect(Batch batch, float x, float y, int w, int h, int r, int g, int b, int a) {
        if (white == null) {
            // Built once: a single white pixel stretched to w by h and tinted by the batch colour
            // gives a solid rectangle.
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            white = new Texture(pixmap);
            // The pixels are already uploaded to the texture, so the Pixmap is no longer needed.
            pixmap.dispose();
        }
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        batch.draw(white, x, y, w, h);
        batch.setColor(Color.WHITE);
    }

    /** Sets the colour that clearScreen fills with. */
    public static void setColor(ColorRgba color) {
        // ColorRgba channels run from 0 to 255, so 128, for example, becomes about 0.502.
        clearColor.set(color.red / 255f, color.green / 255f, color.blue / 255f, color.alpha / 255f);
    }

    public static void clearScreen() {
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /** Draws text in libGDX's built-in font, with y at the top of the line. */
    public static void drawString(Batch batch, String text, int x, int y, int r, int g, int b, int a) {
        font().setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        // The font field is set by now, because font() ran on the line above.
        font.draw(batch, text, x, y);
    }

    public static int getStringWidth(String text) {
        // Measured with the same flipped font that drawString uses, and truncated to whole pixels.
        return (int) new GlyphLayout(font(), text).width;
    }

    private static BitmapFont font() {
        // true creates the font flipped to suit the y-down cameras, matching the other draws.
        if (font == null) font = new BitmapFont(true);
        return font;
    }
}
