/*
 * Pairs cached player frame sets with a use count for eviction.
 */
package com.taltavik.gameplay;

import com.taltavik.platform.FrameSet;

class PlayerStateEntry{
    FrameSet[] states;
    int useCount;

    PlayerStateEntry(FrameSet[] states, int count){
        this.states = states;
        useCount = count;
    }
}
