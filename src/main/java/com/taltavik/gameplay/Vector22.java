package com.taltavik.gameplay;

import com.taltavik.core.Vector3;

/**
 * 2D direction with float components, built from two Vector3 points.
 */
public class Vector22 {

	float dx, dy;

	// Get magnitude
	public static double length(Vector22 v) {
		return Math.sqrt(v.dx*v.dx + v.dy*v.dy);
	}

	// Get direction vector between two points
	public static Vector22 between(Vector3 a, Vector3 b) {
		Vector22 v = new Vector22();
		v.dx = b.x-a.x;
		v.dy = b.y-a.y;
		return v;
	}

	// Normalizes (but note that returns a new instance!)
	public static Vector22 normalize(Vector22 v) {
		// A zero-length vector divides 0 by 0, so both components come out NaN.
		double length = length(v);
		Vector22 v2 = new Vector22();
		v2.dx = (float) (v.dx / length);
		v2.dy = (float) (v.dy / length);
		return v2;
	}
}
