/*
 * Starting the game shows the logo screen, and setting its _StartTime to 0 ends the logo's wait.
 * The game must then reach the main menu, settle in DEFAULT and show Play.
 */
package com.dalnotix.org.cheeseslice;

import static org.junit.Assert.assertTrue;

import com.dalnotix.org.cheeseslice.screens.LogoScreen;
import com.dalnotix.org.cheeseslice.screens.MainMenu;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void theGameGoesFromTheLogoToTheMainMenu() {
		game.create();
		assertTrue(screen() instanceof LogoScreen);
		set(screen(), "_StartTime", 0L);
		until(() -> screen() instanceof MainMenu);
		until(() -> menuState().equals("DEFAULT"));
		assertTrue(actor("Play").isVisible());
	}
}
