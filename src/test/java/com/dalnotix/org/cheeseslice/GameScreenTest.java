/*
 * Plays levels 1 to 3 through GameScreen on the headless game: swipes that cut or cut nothing,
 * pieces falling through the ground sensor and being scored, clear, failure and game over, retry
 * and next, a hung cheese cut in two, and the in-game menu's buttons in each state. Touches go
 * straight to the screen's input methods, private fields are read by reflection, and until renders
 * frames so loading and other threads can finish.
 */
package com.dalnotix.org.cheeseslice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.utils.Array;
import com.dalnotix.org.cheeseslice.base.IGameSettings;
import com.dalnotix.org.cheeseslice.levelloader.LevelDetails;
import com.dalnotix.org.cheeseslice.menu.CheeseScliceMenu;
import com.dalnotix.org.cheeseslice.menu.GameState;
import com.dalnotix.org.cheeseslice.menu.InGameMenu.BUTTON;
import com.dalnotix.org.cheeseslice.screens.GameScreen;
import com.dalnotix.org.cheeseslice.screens.MainMenu;
import com.dalnotix.org.cheeseslice.sprites.ButtonSprite;
import com.dalnotix.org.cheeseslice.sprites.CheeseSprite;

import org.junit.Test;

/**
 * A level played through GameScreen, with touches in screen coordinates. Level 1's cheese covers
 * x 125 to 359 and screen y 441 to 566; the ground ends at x 281.
 */
public class GameScreenTest extends GameTestBase {

	/**
	 * Three events, press, one drag at the midpoint and release, in screen pixels truncated to
	 * int.
	 */
	private void swipe(float x1, float y1, float x2, float y2) {
		GameScreen screen = (GameScreen) screen();
		screen.touchDown((int) x1, (int) y1, 0, 0);
		screen.touchDragged((int) ((x1 + x2) / 2), (int) ((y1 + y2) / 2), 0);
		screen.touchUp((int) x2, (int) y2, 0, 0);
	}

	private void tap(ButtonSprite button) {
		// Buttons hold y-up positions, so the centre's y is flipped with 800 minus it into screen
		// y.
		tap(button.getX() + button.getWidth() / 2, 800 - (button.getY() + button.getHeight() / 2));
	}

	private String state() {
		return get(screen(), "_CurrentState").toString();
	}

	/** Puts a piece across the ground sensor, away from the ground, and lets it fall through */
	private void drop(CheeseSprite piece, float x) {
		// Placed at y -1 across the sensor; the helper waits until the game deactivates the body.
		piece.body.setTransform(x, -1f, 0);
		until(() -> !piece.body.isActive());
	}

	@Test
	public void aSwipeAcrossTheCheeseSplitsItAndCostsOneSlice() {
		LevelDetails level = startLevel(1).levelDetails;
		// A vertical cut at x 300 from y 420 to 620 crosses the whole cheese (441 to 566), making
		// two pieces and using one of three slices.
		swipe(300, 420, 300, 620);
		assertEquals(2, level.mAllScliableSprites.size());
		assertEquals(2, level.mAvailableSlice);
		assertEquals("x2", get(screen(), "_SliceString"));
		float first = level.mAllScliableSprites.get(0).body.getWorldCenter().x;
		float second = level.mAllScliableSprites.get(1).body.getWorldCenter().x;
		assertTrue("one piece on each side of the cut at x 300", Math.min(first, second) < 10 && Math.max(first, second) > 10);
	}

	@Test
	public void aSwipeThatEndsInsideABodyOrCrossesOnlyTheGroundOrATapCutsNothing() {
		LevelDetails level = startLevel(1).levelDetails;
		// The first swipe stops at y 500 inside the cheese, the second has no length, and the
		// third runs at y 585, under the cheese's bottom at 566, over the ground only; none uses a
		// slice.
		swipe(300, 420, 300, 500);
		swipe(200, 300, 200, 300);
		swipe(-20, 585, 290, 585);
		assertEquals(1, level.mAllScliableSprites.size());
		assertEquals(3, level.mAvailableSlice);
	}

	@Test
	public void aPieceBelowTheGroundSensorIsScoredOnceAndLeavesTheSliceableList() {
		LevelDetails level = startLevel(1).levelDetails;
		CheeseSprite cheese = level.mAllScliableSprites.get(0);
		drop(cheese, 10);
		frames(5);
		assertFalse(level.mAllScliableSprites.contains(cheese));
		// One 1000-point score and one popup; the sixty frames below show the piece is not counted
		// again.
		assertEquals(Integer.valueOf(1000), get(screen(), "_Points"));
		assertEquals(1, ((java.util.List<?>) get(screen(), "_ScoreList")).size());
		frames(60);
		assertEquals(Integer.valueOf(1000), get(screen(), "_Points"));
	}

	@Test
	public void aBodyReportedTwiceInOneStepLeavesTheOtherDroppedBodiesScored() {
		GameScreen screen = startLevel(1);
		LevelDetails level = screen.levelDetails;
		swipe(300, 420, 300, 620);
		CheeseSprite left = level.mAllScliableSprites.get(0), right = level.mAllScliableSprites.get(1);
		// a body of two fixtures ends its contact with the sensor once for each
		screen._DroppedBodyList.add(left.body);
		screen._DroppedBodyList.add(left.body);
		screen._DroppedBodyList.add(right.body);
		// One frame must handle all three entries: the second entry for the left body must not
		// stop the right one from being removed.
		frames(1);
		assertTrue(level.mAllScliableSprites.isEmpty());
	}

	@Test
	public void aRetryWhileTheGaugeGrowsEndsTheOldGrowthThread() throws InterruptedException {
		GameScreen screen = startLevel(1);
		// Dropping the cheese is what sets the menu's growth thread running here.
		drop(screen.levelDetails.mAllScliableSprites.get(0), 10);
		Thread growth = screen._inGameMenu.growthThread;
		tap((ButtonSprite) get(screen._inGameMenu, "_resetButton"));
		until(() -> state().equals("LOADED") && screen.levelDetails.mAllScliableSprites.size() == 1);
		// Waits at most one second for the old thread to end, then checks that it has.
		growth.join(1000);
		assertFalse(growth.isAlive());
	}

	@Test
	public void aPauseWhileTheFirstLevelLoadsLetsItLoad() {
		tapLevel(1);
		until(() -> screen() instanceof GameScreen);
		// A pause arriving mid-load must not stop the load from reaching LOADED.
		game.pause();
		until(() -> state().equals("LOADED"));
	}

	@Test
	public void aClearedLevelSavesItsBestScoreUnlocksTheNextAndNextLoadsIt() {
		GameScreen screen = startLevel(1);
		LevelDetails level = screen.levelDetails;
		drop(level.mAllScliableSprites.get(0), 10);
		until(() -> level.isCleared());
		assertFalse(level.isFailed());
		until(() -> state().equals("CLEARED"));

		IGameSettings settings = callBack.GetGameSettingsManager();
		// The saved best is 1000 for the dropped cheese plus three more 1000s, and addScore has
		// unlocked level 2.
		assertEquals(1000 + 3 * 1000, settings.GetLevelScore(1));
		assertEquals(2, settings.GetUnlockedLevel());
		assertEquals(3, screen._inGameMenu.starCount);

		frames(30);
		tap((ButtonSprite) get(screen._inGameMenu, "_nextButton"));
		until(() -> state().equals("LOADED") && level.mLevel == 2);
	}

	@Test
	public void aLevelWithNoSliceLeftFails() {
		LevelDetails level = startLevel(1).levelDetails;
		// Setting the slices to zero directly is enough for isFailed, with the cheese still in
		// play.
		level.mAvailableSlice = 0;
		assertTrue(level.isFailed());
		until(() -> state().equals("FAILED"));
		// A failed level does not unlock the next one.
		assertEquals(1, callBack.GetGameSettingsManager().GetUnlockedLevel());
	}

	@Test
	public void clearingTheLastLevelEndsTheGameAndItsRetryPlaysItAgain() {
		// Level 3 is the last of the three level files, so clearing it leads to GAME_OVER instead
		// of CLEARED.
		GameScreen screen = startLevel(3);
		LevelDetails level = screen.levelDetails;
		drop(level.mSlicableSpritesTable.get(1), 2);
		until(() -> state().equals("GAME_OVER"));

		frames(30);
		tap((ButtonSprite) get(screen._inGameMenu, "_retryButton"));
		// Retry reloads level 3 itself, which starts with four sliceable sprites.
		until(() -> state().equals("LOADED") && level.mAllScliableSprites.size() == 4);
		assertEquals(3, level.mLevel);
	}

	@Test
	public void aCutCheeseKeepsHangingFromItsAnchorByThePieceThatTouchesIt() {
		LevelDetails level = startLevel(2).levelDetails;
		CheeseSprite hung = level.mSlicableSpritesTable.get(2);
		// A horizontal cut at y 330 splits the hung cheese, leaving three sliceable sprites.
		swipe(280, 330, 440, 330);
		assertEquals(3, level.mAllScliableSprites.size());
		// After two frames exactly one joint is expected, with the anchor as body B and the
		// original hung sprite, now the upper piece, as body A.
		frames(2);
		Array<Joint> joints = new Array<Joint>();
		game.mBridge.world.getJoints(joints);
		assertEquals(1, joints.size);
		Joint joint = joints.get(0);
		assertSame(level.mAnchorBodies.get(0).body, joint.getBodyB());
		assertSame("the upper piece is the sprite that was hung", hung, joint.getBodyA().getUserData());
		until(() -> state().equals("CLEARED"));
	}

	@Test
	public void theInGameMenuAnswersTheButtonsOfEachState() {
		CheeseScliceMenu menu = startLevel(1)._inGameMenu;
		ButtonSprite pause = get(menu, "_pauseButon"), reset = get(menu, "_resetButton"), resume = get(menu, "_resumeButton"),
				retry = get(menu, "_retryButton"), main = get(menu, "_menuButton"), next = get(menu, "_nextButton");
		// Each row is a state followed by pairs of button and expected answer; NONE means the
		// button does not respond in that state, as in PLAYING, where reset answers RETRY but the
		// retry button answers nothing.
		Object[][] cases = {
				{ GameState.PLAYING, pause, BUTTON.PAUSE, reset, BUTTON.RETRY, retry, BUTTON.NONE },
				{ GameState.PAUSED, resume, BUTTON.PAUSE, retry, BUTTON.RETRY, main, BUTTON.MENU, pause, BUTTON.NONE },
				{ GameState.FAILED, retry, BUTTON.RETRY, main, BUTTON.MENU, resume, BUTTON.NONE },
				{ GameState.CLEARED, next, BUTTON.NEXT, retry, BUTTON.RETRY, main, BUTTON.MENU },
				{ GameState.GAME_OVER, retry, BUTTON.RETRY, main, BUTTON.MENU, next, BUTTON.NONE } };
		for (Object[] c : cases) {
			menu.onStateChanged((GameState) c[0]);
			menu.update(1);
			for (int i = 1; i < c.length; i += 2) {
				ButtonSprite b = (ButtonSprite) c[i];
				// onTouchUp takes the menu's own y-up coordinates, so the button centre is passed
				// without flipping.
				assertEquals(c[0] + " " + i, c[i + 1], menu.onTouchUp(b.getX() + b.getWidth() / 2, b.getY() + b.getHeight() / 2));
			}
		}
	}

	@Test
	public void pauseResumeResetAndMenuWorkFromTheGame() {
		GameScreen screen = startLevel(1);
		CheeseScliceMenu menu = screen._inGameMenu;
		// While playing, back toggles between PAUSED and LOADED.
		screen.back();
		assertEquals("PAUSED", state());
		screen.back();
		assertEquals("LOADED", state());

		tap((ButtonSprite) get(menu, "_pauseButon"));
		assertEquals("PAUSED", state());
		frames(30);
		tap((ButtonSprite) get(menu, "_resumeButton"));
		assertEquals("LOADED", state());

		swipe(300, 420, 300, 620);
		CheeseSprite before = screen.levelDetails.mAllScliableSprites.get(0);
		tap((ButtonSprite) get(menu, "_resetButton"));
		until(() -> state().equals("LOADED") && screen.levelDetails.mAllScliableSprites.size() == 1);
		assertNotSame(before, screen.levelDetails.mAllScliableSprites.get(0));
		// Reset gives a fresh cheese sprite and the full three slices again.
		assertEquals(3, screen.levelDetails.mAvailableSlice);

		screen.back();
		frames(30);
		// From the pause menu, the menu button returns to the main menu's level page with _Level
		// at 1.
		tap((ButtonSprite) get(menu, "_menuButton"));
		assertTrue(screen() instanceof MainMenu);
		until(() -> menuState().equals("LEVELS"));
		assertEquals(1, (int) get(screen(), "_Level"));
	}
}
