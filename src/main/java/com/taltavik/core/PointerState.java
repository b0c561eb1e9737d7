package com.taltavik.core;

import com.taltavik.platform.Image;

/**
 * Process-wide holder of the last pointer position and target image. The single mutable instance
 * is shared by every caller.
 */
class PointerState {
    public static PointerState instance = new PointerState();

    public Image target;
    public int pointerX;
    public int pointerY;

}
