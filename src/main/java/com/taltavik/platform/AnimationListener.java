package com.taltavik.platform;

/** Told by an Animation which frame set finished its last loop. */
public interface AnimationListener {
    void onMessage(int message);
}
