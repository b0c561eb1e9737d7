/*
 * Base of the credits layout tree. layout takes a top y; leaf nodes inherit an addChild that does
 * nothing and a getChild that returns null.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

abstract public class LayoutNode {

    protected float x;
    protected float y;

    void addChild(LayoutNode child) {
    }

    LayoutNode getChild(int index) {
        return null;
    }

    abstract void layout(float y);

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    abstract void render(PolygonSpriteBatch batch);

}
