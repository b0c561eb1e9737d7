/*
 * Builds the difference vector between two points and gives its length or a unit-length copy; the
 * vector passed in is not changed.
 */
package com.taltavik.gameplay;

import com.taltavik.core.Vector3;

/**
 * 2D direction with float components, built from two Vector3 points.
 */
public class Direction {

	float dx, dy;

	// Get magnitude
	public static double length(Direction v) {
		// Example: dx 3 and dy 4 give a length of 5.
		return Math.sqrt(v.dx*v.dx + v.dy*v.dy);
	}

	// Get direction vector between two points
	public static Direction between(Vector3 a, Vector3 b) {
		Direction v = new Direction();
		v.dx = b.x-a.x;
		v.dy = b.y-a.y;
		return v;
	}

	// Normalizes (but note that returns a new instance!)
	public static Direction normalize(Direction v) {
		// A zero-length vector divides 0 by 0, so both components come out NaN.
		double length = length(v);
		Direction v2 = new Direction();
		// Example: (3, 4) with length 5 becomes (0.6, 0.8).
		v2.dx = (float) (v.dx / length);
		v2.dy = (float) (v.dy / length);
		return v2;
	}
}
