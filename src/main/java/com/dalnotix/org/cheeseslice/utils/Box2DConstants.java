/*
 * Physics scale of 30 pixels per meter, plus two negative Box2D collision groups.
 */
package com.dalnotix.org.cheeseslice.utils;

public interface Box2DConstants {

	public static final float PIXEL_TO_METER_RATIO = 30f;

	public static final int BULLET_GROUP_INDEX = -2;
	public static final int HERO_GROUP_INDEX = -3;
}
