/*
 * One static flag, false at start, shared through the class itself.
 */
package com.taltavik.gameplay;

/**
 * Set when the soap has been rinsed off, which ends the bathroom wash.
 */
public class LevelResult {
    public static boolean triggered;
}
