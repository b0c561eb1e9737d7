/*
 * Holds one done flag: isDone reads it, and reset clears it so the popup can be used again.
 */
package com.taltavik.core;

/**
 * A message shown over a menu; the menu closes once it is done.
 */
public class Popup {

    boolean done;

    public boolean isDone() {
        return done;
    }

    public void reset() {
        done = false;
    }
}
