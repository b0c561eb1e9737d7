package com.taltavik.core;

import com.taltavik.platform.Image;
import com.taltavik.platform.Renderer;

/**
 * Screen object centred on x and y with cached integer bounds. y grows downward, so top is less
 * than bottom. The factories set type 0 for a sprite, 1 for an image and 3 for text.
 */
public class GameObject {

    private short type;

    public float opacity = 1.0f;

    ///////////////////////////////////////////////////////////////////////
    public int width, height;
    /**
     * These bounds are recomputed only in setPosition. Changing width or height directly leaves
     * them stale until the next setPosition call.
     */
    protected int left, right, top, bottom;
    protected float x, y;
    public int frameIndex;
    public Image[] components;
    public boolean visible;
    public String name;

    ///////////////////////////////////////////////////////////////////////
    protected int objectId;
    protected Renderer renderer;

    /**
     * Default constructor of class
     *
     * @param objectId
     */
    protected GameObject(int objectId) {
        this.objectId = objectId;
        this.renderer = null;
    }

    /**
     * creates a new text object
     *
     * @param id     object's id
     * @param text   text to display
     * @param x      object's x position
     * @param y      object's y position
     * @param width  manual width
     * @param height manual height
     * @return GameObject reference
     */
    public static GameObject createText(int id, String text, int x, int y, int width, int height) {
        GameObject object = new GameObject(id);
        object.width = width;
        object.height = height;
        // Width and height are assigned first because setPosition derives the bounds from them.
        object.setPosition(x, y);
        object.type = 3;
        object.visible = true;
        object.name = text;

        return object;
    }


    /**
     * This method is used to retrieve an instance of class GameObject on basis of parameters
     *
     * @param objectId assigns object Id
     * @param x        assigns x position of the object
     * @param y        assigns y position of the object
     * @param width    assigns width of the object
     * @param height   assigns height of the object
     * @return object of instance cls GameObject
     */
    public static GameObject createSprite(int objectId, int x, int y, float width, float height) {
        GameObject obj = new GameObject(objectId);
        // Fractional sizes are truncated, so 40.9 becomes 40.
        obj.width = (int) width;
        obj.height = (int) height;
        obj.setPosition(x, y);
        obj.type = 0;
        // Plain sprites start hidden. createAnimated makes them visible.
        obj.visible = false;
        return obj;
    }

    /**
     * This method is used to retrieve an instance of class GameObject on basis of parameters
     *
     * @param objectId assigns object Id
     * @param x        assigns x position of the object
     * @param y        assigns y position of the object
     * @param image    assigns image to the object
     * @param width    assigns width of the object
     * @param height   assigns height of the object
     * @return object of instance cls GameObject
     */
    public static GameObject createAnimated(int objectId, int x, int y, Image image, float width, float height) {
        // Bounds are computed from the given size before the image is attached.
        GameObject obj = GameObject.createSprite(objectId, x, y, width, height);
        obj.components = new Image[1];
        obj.components[0] = image;
        obj.frameIndex = 0;
        obj.type = 1;
        obj.visible = true;
        return obj;
    }

    /**
     * Creates a new bitmap object by setting the attributes
     *
     * @param x     x location of object
     * @param y     location of object
     * @param image bitmap image
     * @return GameObject reference
     */
    public static GameObject createAtPosition(int objectId, float x, float y, Image image) {
        // The position is truncated to int and the size is taken from the image.
        return createAnimated(objectId, (int) x, (int) y, image, image.getWidth(), image.getHeight());
    }


    /**
     * This method will check if point with coordinates x and y is contained within the object, will return true if yes else false
     *
     * @param x x-coordinates of point
     * @param y y-coordinates of point
     * @return boolean
     */
    public boolean containsPoint(int x, int y) {
        // Comparisons are strict, so points on an edge miss, and a zero-size object contains no
        // point.
        return (x > this.left && x < this.right && y > this.top && y < this.bottom);
    }

    /**
     * This method will assign new position to the object
     *
     * @param x assigns x coordinate to the object
     * @param y assigns y coordinate to the object
     */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;

        // width / 2 is integer division: width 51 at x 100 gives left 75 and right 125, only 50
        // wide. The int cast truncates toward zero, so a left edge of -0.5 becomes 0.
        this.left = (int) (x - width / 2);
        this.right = (int) (x + width / 2);
        this.top = (int) (y - height / 2);
        this.bottom = (int) (y + height / 2);
    }

    /**
     * This method will return x-coordinate of the object
     *
     * @return float
     */
    public float getX() {
        return this.x;
    }

    /**
     * This method will return y-coordinate of the object
     *
     * @return float
     */
    public float getY() {
        return this.y;
    }


    @Override
    public String toString() {
        return super.toString() + " ID : " + this.objectId;
    }
}
