package com.taltavik.core;

/**
 * Color class
 *
 */
public class ColorRgba {
    /**
     * These shared constants have public mutable fields, so changing one changes it for every
     * user.
     */
    public static final ColorRgba WHITE = new ColorRgba(255, 255, 255, 255);

    public static final ColorRgba RED = new ColorRgba(255, 0, 0, 255);
    public static final ColorRgba BLUE = new ColorRgba(0, 0, 255, 255);
    public static final ColorRgba YELLOW = new ColorRgba(255, 255, 0, 255);
    public static final ColorRgba LIGHT_GRAY = new ColorRgba(211, 211, 211, 255);
    public static final ColorRgba MAROON = new ColorRgba(128, 0, 0, 255);
    public static final ColorRgba GREEN = new ColorRgba(0, 255, 0, 255);
    public static final ColorRgba BLACK = new ColorRgba(0, 0, 0, 255);

    /**
     * Channels are meant to be 0 to 255. The constructor casts without clamping, so 300 is stored
     * as 300.
     */
    public short alpha, blue, green, red;

    /**
     * Default Constructor
     */
    public ColorRgba() {
        // Opaque white.
        this.alpha = this.blue = this.green = this.red = 255;
    }

    public ColorRgba(int red, int green, int blue, int alpha) {
        this.red = (short) red;
        this.green = (short) green;
        this.blue = (short) blue;
        this.alpha = (short) alpha;
    }
}
