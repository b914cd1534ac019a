package com.dalnotix.org.cheeseslice.utils;

import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ShortArray;

import java.util.ArrayList;

/**
 * Splits a simple polygon into convex pieces that Box2D accepts.
 */
public class EwjordanDecomposer {

	/**
	 * Pieces smaller than this (in square meters) are too thin for Box2D and are left out.
	 */
	private static final float MIN_AREA = 0.0001f;

	public static Vector2[][] decompose(Vector2[] vertices) {
		float[] points = new float[vertices.length * 2];
		for (int i = 0; i < vertices.length; i++) {
			points[i * 2] = vertices[i].x;
			points[i * 2 + 1] = vertices[i].y;
		}

		ShortArray triangles = new EarClippingTriangulator().computeTriangles(points);
		ArrayList<Vector2[]> pieces = new ArrayList<Vector2[]>();
		for (int i = 0; i < triangles.size; i += 3) {
			Vector2 a = vertices[triangles.get(i)], b = vertices[triangles.get(i + 1)], c = vertices[triangles.get(i + 2)];
			// Twice the signed area; a negative one means clockwise, which is turned around.
			float area = (b.x - a.x) * (c.y - a.y) - (c.x - a.x) * (b.y - a.y);
			if (Math.abs(area) / 2 < MIN_AREA) continue;
			pieces.add(area > 0 ? new Vector2[] { a.cpy(), b.cpy(), c.cpy() } : new Vector2[] { a.cpy(), c.cpy(), b.cpy() });
		}
		return pieces.toArray(new Vector2[pieces.size()][]);
	}
}
