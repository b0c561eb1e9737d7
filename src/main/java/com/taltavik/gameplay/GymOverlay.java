/*
 * One static flag, false at start, shared through the class itself.
 */
package com.taltavik.gameplay;

/**
 * Whether a gym panel covers the game; treadmill scoring waits while it does.
 */
public class GymOverlay {
    public static boolean visible;
}
