package com.taltavik.core;

import com.taltavik.platform.Image;

/**
 * A SpriteFont glyph: target is its image, pointerX its advance and pointerY its vertical offset.
 * The shared instance stands for a line break in SpriteFont.drawStringWavy.
 */
class PointerState {
    public static PointerState instance = new PointerState();

    public Image target;
    public int pointerX;
    public int pointerY;

}
