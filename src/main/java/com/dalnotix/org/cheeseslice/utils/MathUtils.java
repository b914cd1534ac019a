/*
 * Angle in degrees from one point to another.
 */
package com.dalnotix.org.cheeseslice.utils;

import com.badlogic.gdx.math.Vector2;

public class MathUtils {
	public static double calculateAngle(Vector2 point1, Vector2 point2) {
 		float m1 = (point2.y - point1.y) / (point2.x - point1.x); // slope as rise/run
		double angleInRadians = Math.atan(m1);
		// atan spans only ±90°, so leftward runs add 180: (0,0) to (-1,1) gives -45 + 180 = 135.
		if (point1.x > point2.x)
			return 180 + Math.toDegrees(angleInRadians);
		else
			return Math.toDegrees(angleInRadians);        
	}
}
