/*
 * Builds a box centred on a scene object's position from its current animation frame size, then
 * shrinks or grows it by percentages. The constructor fills it at once through setAround, which
 * can be called again to follow the object; setBounds and inset are package-private steps of that
 * calculation.
 */
package com.taltavik.core;

/**
 * Axis-aligned box with top above bottom, so top is greater than bottom. All sides are -1 until
 * set.
 */
public class Collision {
    public float top = -1;
    public float bottom = -1;
    public float right = -1;
    public float left = -1;

    public Collision(SceneObject owner, int insetLeftRight, int insetTopBottom) {
        setAround(owner, insetLeftRight, insetTopBottom);
    }

    /**
     * Arguments go left, right, bottom, top, the same order toString prints.
     */
    void setBounds(float l, float r, float b, float t) {
        left = l;
        right = r;
        bottom = b;
        top = t;
    }


    /**
     * Shrinks the rect by the given percentages. Positive values shrink it, negative values grow it.
     *
     * @param inLeftRight Percentage of the width
     * @param inTopBottom Percentage of the height
     */
    void inset(int inLeftRight, int inTopBottom) {
        // Each side moves in by half the percentage, so the total change is the full percentage.
        // For example, width 100 with inLeftRight 20 moves left by +10 and right by -10, leaving
        // width 80.
        float originalWidth = right - left;
        float originalHeight = top - bottom;

        left = (inLeftRight * originalWidth / 2) / 100 + left;
        right = right - (inLeftRight * originalWidth / 2) / 100;

        bottom = (inTopBottom * originalHeight / 2) / 100 + bottom;
        top = top - (inTopBottom * originalHeight / 2) / 100;
    }

    /**
     * With x 100, y 50, a 40 by 20 frame and insets 10 and 0, the bounds are 80 to 120 and 40 to
     * 60, and then left becomes 82 and right 118.
     */
    public void setAround(SceneObject owner, int insetLeftRight, int insetTopBottom) {
        int w = owner.animation.getFrameWidth();
        int h = owner.animation.getFrameHeight();

        // w and h are ints, so halves truncate: a frame width of 51 gives a box 50 wide.
        setBounds(owner.x - w / 2, owner.x + w / 2, owner.y - h / 2, owner.y + h / 2);
        inset(insetLeftRight, insetTopBottom);
    }

    @Override
    public String toString() {
        return "Rect: " + left + "," + right + "," + bottom + "," + top;
    }
}
