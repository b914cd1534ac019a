/*
 * Screen-size categories, a debug flag and the tag used for logging.
 */
package com.dalnotix.org.cheeseslice.utils;

public interface GameConstants {

	public static enum SCREENTYPE {
		SMALL,
		NORMAL,
		LARGE
	}

	public static final boolean DEBUG = false;
	
	public static final String LOG_TAG = "cheese_slice";
}
