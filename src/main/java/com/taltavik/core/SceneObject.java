/*
 * Holds the placement, motion, size and animation state that scene objects share, and leaves each
 * per-update step, each of the three render layers, the pointer hooks and the collision test
 * abstract. A subclass must supply all of them, so one with nothing to do in a layer gives an
 * empty body, as CyclingMarker does for render and renderForeground. Because onMessage is the
 * AnimationListener callback, a subclass that builds its Animation with itself as listener gets
 * its finished-set messages there.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.AnimationListener;

/**
 * Base type for every entry in GameObjectManager.objects. Animation calls onMessage with the set
 * index when a set finishes its last loop.
 */
public abstract class SceneObject implements AnimationListener
{
    public int groupId;
    public int state;
    public float rotation;
    public float scale;
    public Vector3 position;
    public Vector3 velocity;
    public boolean isPaused;
    public Animation animation;
    public int width;
    public int height;
    public Collision collision;
    public boolean shouldRemove;
    public float x;
    /**
     * update takes no elapsed time, so motion in a subclass is counted per call: CyclingMarker
     * adds moveStep once on each update.
     */
    public abstract void update();
    public abstract void render(PolygonSpriteBatch spriteBatch);
    public abstract void renderForeground(PolygonSpriteBatch spriteBatch);
    public abstract void renderBackground(PolygonSpriteBatch spriteBatch);
    public abstract void onPointerUp(int x, int y);
    public abstract void onPointerDragged(int x, int y);
    public abstract boolean checkCollision(SceneObject other);

    @Override
    public abstract void onMessage(int message);

    public float y;

    public abstract void onPointerDown(int x, int y);

    /**
     * Defaults are no rotation, unit scale, group -1 and not paused. position, velocity and
     * animation stay null until a subclass sets them.
     */
    public SceneObject()
    {
        this.rotation = 0;
        this.scale = 1;
        this.groupId = -1;
        this.isPaused = false;
    }
}
