/*
 * Stateless static helpers; none checks its arguments, and the expand overloads return new arrays
 * rather than changing the given one.
 */
package com.taltavik.core;

import com.taltavik.platform.FrameSet;

import java.util.Arrays;

/**
 * Small number helpers: interpolation, clamping, distance, and growing an array.
 */
public class Easing {

    /** The value a fraction t of the way from a to b. */
    public static float lerp(float a, float b, float t) {
        // t is not clamped, so lerp(0, 10, 1.5) gives 15.
        return a + (b - a) * t;
    }

    /** value kept between min and max; min wins where the two cross. */
    public static int clamp(int value, int min, int max) {
        // For example clamp(15, 0, 10) is 10, and clamp(5, 10, 0) is 10.
        return Math.max(min, Math.min(max, value));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** A copy of the array with n more empty slots at the end. */
    public static FrameSet[][] expand(FrameSet[][] array, int n) {
        // The new slots are null, or 0 in the int version.
        return Arrays.copyOf(array, array.length + n);
    }

    public static int[] expand(int[] array, int n) {
        return Arrays.copyOf(array, array.length + n);
    }
}
