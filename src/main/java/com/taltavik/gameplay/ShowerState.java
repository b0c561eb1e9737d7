package com.taltavik.gameplay;

/**
 * Whether the bathroom shower runs. While it does, the soap is hidden and its bubbles rinse off.
 */
public class ShowerState {
    public static boolean rinsing;
}
