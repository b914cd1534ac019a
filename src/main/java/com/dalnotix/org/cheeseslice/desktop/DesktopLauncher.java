/*
 * Opens a desktop window through libGDX's LWJGL3 backend and runs the game in it, with the desktop
 * platform layer.
 */
package com.dalnotix.org.cheeseslice.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dalnotix.org.cheeseslice.CheeseSliceGame;

/**
 * Starts the game in a desktop window.
 */
public class DesktopLauncher
{
	public static void main(String[] args)
	{
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Cheese Slice");
		// Matches the 480 by 800 virtual size that Game starts with.
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new CheeseSliceGame(new DesktopCallBack()), config);
	}
}
