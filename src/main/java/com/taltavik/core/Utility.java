/*
 * Stateless static helpers that work only on the values passed in.
 */
package com.taltavik.core;

/**
 * Plane geometry used by the player: screen coordinates, y grows downward.
 */
public class Utility
{
    /**
     * Direction from a to b in degrees, from -180 to 180: 0 points right and 90 points down.
     */
    public static double angle(Vector3 a, Vector3 b)
    {
        return Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
    }

    public static float distanceSquared(float x1, float y1, int x2, int y2)
    {
        // The square root is skipped, so compare the result with a squared radius: from (0, 0) to
        // (3, 4) gives 25.
        return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
    }
}
