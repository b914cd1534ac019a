/*
 * Drives the main menu as a player would: each test taps actors or sends touches in screen
 * coordinates, runs frames until a state or an animation settles, then checks the menu state, the
 * settings and the requests logged in callBack.asked. Settings are fetched afresh through
 * callBack, because restart swaps in a new TestCallBack and game. Whatever the earlier run stored
 * carries over, which the sound test relies on.
 */
package com.dalnotix.org.cheeseslice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnotix.org.cheeseslice.base.IGameSettings;
import com.dalnotix.org.cheeseslice.base.IGameSettings.SCREEN;
import com.dalnotix.org.cheeseslice.screens.MainMenu;
import com.dalnotix.org.cheeseslice.utils.ButtonImage;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;

/**
 * The main menu's jobs, through MainMenu with touches in screen coordinates.
 */
public class MainMenuTest extends GameTestBase {

	/**
	 * Read through callBack on each call and never cached, so after restart it reaches the new
	 * game's settings.
	 */
	private IGameSettings settings() {
		return callBack.GetGameSettingsManager();
	}

	/** The same player starting the game again */
	private MainMenu restart() {
		callBack = new TestCallBack();
		game = new CheeseSliceGame(callBack);
		return startMenu();
	}

	private void toLevels(MainMenu menu) {
		menu.play();
		// Waiting for the level 1 button to finish its actions makes later positions and taps use
		// where the buttons finally rest, not a point mid-slide.
		until(() -> menuState().equals("LEVELS") && actor("1").getActions().size == 0);
	}

	/**
	 * Presses at height 300, moves to toX, lets 10 frames pass, releases, then lets 10 more pass
	 * so the page snap finishes. A move from 400 to 300 is a 100 pixel swipe left, which turns to
	 * the next page.
	 */
	private void drag(int fromX, int toX) {
		MainMenu menu = (MainMenu) screen();
		menu.touchDown(fromX, 300, 0, 0);
		menu.touchDragged(toX, 300, 0);
		frames(10);
		menu.touchUp(toX, 300, 0, 0);
		frames(10);
	}

	private int currentPage() throws Exception {
		// getCurrentPage is private, so it is reached by reflection; pages count from 1.
		Method page = MainMenu.class.getDeclaredMethod("getCurrentPage");
		page.setAccessible(true);
		return (Integer) page.invoke(screen());
	}

	@Test
	public void theSoundButtonTurnsSoundOffAndOnAndTheChoiceOutlivesARestart() {
		startMenu();
		tap(actor("Sound"));
		assertFalse(settings().SoundEnabled());
		assertNotNull("the SoundOff mark shows", actor("SoundOff"));
		tap(actor("SoundOff"));
		assertTrue(settings().SoundEnabled());
		assertNull(actor("SoundOff"));
		// The last tap turns sound off again, so the restart has an off choice to bring back.
		tap(actor("Sound"));

		restart();
		assertNotNull(actor("SoundOff"));
	}

	@Test
	public void playShowsThePendingPanelAndEachPanelButtonHasItsEffect() {
		MainMenu menu = startMenu();
		menu.play();
		until(() -> menuState().equals("ADDITIONAL_SCREEN"));
		// With no panel marked never, play first shows the additional screen. Rate logs a RATE
		// request and leaves GRENADIER as the next panel.
		tap(actor("Rate"));
		assertEquals(Arrays.asList("RATE"), callBack.asked);
		assertEquals(SCREEN.GRENADIER, settings().ShowScreen());
		menu.back();
		until(() -> menuState().equals("LEVELS"));

		restart().play();
		until(() -> menuState().equals("ADDITIONAL_SCREEN"));
		assertNotNull(actor("Grenadier"));
		// Later closes the panel without changing what is pending, while GetIt below asks for
		// GRENADIER and leaves NONE.
		tap(actor("Later"));
		until(() -> menuState().equals("LEVELS"));
		assertEquals(SCREEN.GRENADIER, settings().ShowScreen());

		restart().play();
		until(() -> menuState().equals("ADDITIONAL_SCREEN"));
		tap(actor("GetIt"));
		assertEquals(Arrays.asList("GRENADIER"), callBack.asked);
		assertEquals(SCREEN.NONE, settings().ShowScreen());

		// Inside the fresh game from newGame, pressing Never on the shown panel still leaves
		// GRENADIER pending.
		newGame();
		startMenu().play();
		until(() -> menuState().equals("ADDITIONAL_SCREEN"));
		tap(actor("Never"));
		assertEquals(SCREEN.GRENADIER, settings().ShowScreen());
		until(() -> menuState().equals("LEVELS"));
	}

	@Test
	public void aTapOnAnUnlockedLevelLoadsItAndOnALockedOneDoesNot() {
		// Marking both panels never lets play go straight to LEVELS.
		settings().NeverDisplay(SCREEN.RATE);
		settings().NeverDisplay(SCREEN.GRENADIER);
		toLevels(startMenu());
		assertTrue(((ButtonImage) actor("2")).locked);
		tap(actor("2"));
		assertEquals("LEVELS", menuState());
		tap(actor("1"));
		assertEquals("LOADING", menuState());
		assertEquals(1, (int) get(screen(), "_Level"));
	}

	@Test
	public void aTapOnAnUnlockedLevelOnTheThirdPageLoadsIt() {
		callBack.levels = 40;
		settings().NeverDisplay(SCREEN.RATE);
		settings().NeverDisplay(SCREEN.GRENADIER);
		for (int level = 1; level <= 33; level++) settings().addScore(level, 2500);
		toLevels(startMenu());
		drag(400, 300);
		drag(400, 300);
		// Level 1's button rests at x 40 on page one and each page is 480 wide, so two swipes put
		// it at 40 - 960 = -920.
		assertEquals(40 - 2 * 480, actor("1").getX(), 0.01f);
		tap(actor("33"));
		assertEquals("LOADING", menuState());
		assertEquals(33, (int) get(screen(), "_Level"));
	}

	@Test
	public void theMainButtonsAskTheStandInsShowTheCreditsAndEscapeReturnsThenQuits() {
		MainMenu menu = startMenu();
		tap(actor("Settings"));
		tap(actor("MoreGames"));
		// callBack.asked keeps each request in order: Settings asks for SCORE and MoreGames for
		// ALL.
		assertEquals(Arrays.asList("SCORE", "ALL"), callBack.asked);

		tap(actor("Help"));
		until(() -> menuState().equals("CREDITS"));
		menu.back();
		assertEquals("DEFAULT", menuState());
		until(() -> actor("Play").getActions().size == 0);
		// Back from the credits returns to DEFAULT at once, but Play slides in, so its x is
		// checked only after its actions end.
		assertEquals("Play is back where it was placed", 228 * 0.78125f, actor("Play").getX(), 0.01f);

		// A second back in DEFAULT ends the game; two frames let that reach callBack.finished.
		menu.back();
		frames(2);
		assertTrue(callBack.finished);
	}

	@Test
	public void theComingSoonPageAsksToBuyAndItsBackButtonReturns() throws Exception {
		settings().NeverDisplay(SCREEN.RATE);
		settings().NeverDisplay(SCREEN.GRENADIER);
		toLevels(startMenu());
		drag(400, 300);
		assertEquals(2, currentPage());
		tap(actor("Dummy"));
		assertEquals(Arrays.asList("BUY"), callBack.asked);
		// the back button is turned half round about its corner, so it lies left of and below it
		tap(actor("back").getX() - 5, 800 - (actor("back").getY() - 20));
		assertEquals("DEFAULT", menuState());
	}

	@Test
	public void levelPagesCountStarsLockPastAPoorPageAndSnapAfterADrag() throws Exception {
		callBack.levels = 20;
		settings().NeverDisplay(SCREEN.RATE);
		settings().NeverDisplay(SCREEN.GRENADIER);
		// Levels 1 to 19 each get 100 points, and level 20 stays unscored.
		for (int level = 1; level < 20; level++) settings().addScore(level, 100);
		toLevels(startMenu());

		int[] stars = get(screen(), "_LevelStars");
		// The first three entries are 16 stars on page one, 3 on page two for levels 17 to 19, and
		// -1 for the third page.
		assertArrayEquals(new int[] { 16, 3, -1 }, Arrays.copyOf(stars, 3));
		assertEquals(3, (int) get(screen(), "_TotalPage"));
		assertFalse(((ButtonImage) actor("16")).locked);
		assertTrue("16 stars on page one lock the next page", ((ButtonImage) actor("17")).locked);

		assertEquals(1, currentPage());
		drag(400, 300);
		assertEquals(2, currentPage());
		assertEquals(40 - 480, actor("1").getX(), 0.01f);
		// A 15 pixel move is too short to turn the page, so the button snaps back to 40 - 480 =
		// -440. The 100 pixel move right then returns to page one.
		drag(300, 315);
		assertEquals("a short drag snaps back", 40 - 480, actor("1").getX(), 0.01f);
		drag(300, 400);
		assertEquals(1, currentPage());
		assertEquals(40, actor("1").getX(), 0.01f);
	}
}
