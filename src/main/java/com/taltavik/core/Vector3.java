/*
 * A mutable point with public float x, y and z. The two-argument constructor sets z to 0.
 */
package com.taltavik.core;

public class Vector3
{
    /**
     * One shared instance, so writing its fields changes it for every user.
     */
    public static final Vector3 ZERO = new Vector3(0, 0, 0);

    public float z;
    public float y;
    public float x;

    public Vector3()
    {
        this.z = 0;
        this.y = 0;
        this.x = 0;
    }

    public Vector3(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(float x, float y)
    {
        this.x = x;
        this.y = y;
        this.z = 0;
    }

    @Override
    public String toString()
    {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
