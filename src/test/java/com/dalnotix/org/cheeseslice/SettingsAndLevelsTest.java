/*
 * Checks the desktop GameSettings, built anew in each settings test, and the first three levels as
 * startLevel loads them. It covers best scores and unlocking, what is written to preferences, the
 * order of the rate and grenadier panels, and the sprites, bodies and joints each level builds in
 * the game's physics world.
 */
package com.dalnotix.org.cheeseslice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.utils.Array;
import com.dalnotix.org.cheeseslice.base.IGameSettings.SCREEN;
import com.dalnotix.org.cheeseslice.desktop.GameSettings;
import com.dalnotix.org.cheeseslice.levelloader.LevelDetails;
import com.dalnotix.org.cheeseslice.sprites.CheeseSprite;
import com.dalnotix.org.cheeseslice.sprites.CheeseSprite.ObjectType;

import org.junit.Test;

/**
 * The desktop settings, and every shipped level as LevelParser reads it.
 */
public class SettingsAndLevelsTest extends GameTestBase {

	@Test
	public void settingsKeepTheBestScoreUnlockTheNextLevelAndAreStored() {
		GameSettings settings = new GameSettings();
		assertTrue(settings.SoundEnabled());
		assertEquals(1, settings.GetUnlockedLevel());
		assertEquals(0, settings.GetLevelScore(1));

		// addScore answers whether the score is a new best, and scoring level 1 unlocks level 2.
		assertTrue(settings.addScore(1, 1500));
		assertFalse("a lower score is no new best", settings.addScore(1, 900));
		assertEquals(1500, settings.GetLevelScore(1));
		assertEquals(2, settings.GetUnlockedLevel());
		// Scoring level 2 unlocks 3. A later best on level 1 keeps the unlock at 3 rather than
		// lowering it to 2.
		settings.addScore(2, 10);
		settings.addScore(1, 2000);
		assertEquals("replaying a level locks nothing again", 3, settings.GetUnlockedLevel());
		settings.SetSound(false);

		// A second view of the same preference store shows what GameSettings wrote under score1,
		// unlocked and sound. Because true is passed as the default for sound, reading false
		// proves it was stored.
		HeadlessPreferences stored = new HeadlessPreferences(GameSettings.PREFERENCES, ".prefs/cheeseslice-tests/");
		assertEquals(2000, stored.getLong("score1"));
		assertEquals(3, stored.getInteger("unlocked"));
		assertFalse(stored.getBoolean("sound", true));
	}

	@Test
	public void showScreenAnswersRateThenGrenadierThenNone() {
		GameSettings settings = new GameSettings();
		settings.NeverDisplay(SCREEN.GRENADIER);
		assertEquals(SCREEN.RATE, settings.ShowScreen());
		settings.NeverDisplay(SCREEN.RATE);
		assertEquals(SCREEN.NONE, settings.ShowScreen());

		// After newGame the same object answers GRENADIER again, so the never mark set before it
		// did not last.
		newGame();
		settings.NeverDisplay(SCREEN.RATE);
		assertEquals(SCREEN.GRENADIER, settings.ShowScreen());
	}

	@Test
	public void levelOneIsAYellowCheeseOnTheGround() {
		LevelDetails level = startLevel(1).levelDetails;
		assertEquals(1, level.mLevel);
		assertEquals(35, level.mTarget, 0);
		assertEquals(3, level.mAvailableSlice);
		assertEquals(1, level.mAllScliableSprites.size());
		CheeseSprite cheese = level.mAllScliableSprites.get(0);
		assertEquals(ObjectType.YELLOW, cheese.objectType);
		assertEquals(BodyType.DynamicBody, cheese.body.getType());
		// The ground of level 1 is built from a single fixture.
		assertEquals(1, level.mLevelGroundBody.body.getFixtureList().size);
		// Level 1 has no image of its own, unlike level 3.
		assertNull(level.mLevelTextureRegion);
	}

	@Test
	public void levelTwoHangsAYellowCheeseFromAnAnchorBesideARedOne() {
		LevelDetails level = startLevel(2).levelDetails;
		assertEquals(40, level.mTarget, 0);
		// mSlicableSpritesTable is keyed by integers that can be negative, such as -1 for the red
		// cheese here.
		assertEquals(ObjectType.RED, level.mSlicableSpritesTable.get(-1).objectType);
		CheeseSprite hung = level.mSlicableSpritesTable.get(2);
		assertEquals(ObjectType.YELLOW, hung.objectType);
		assertEquals(1, level.mAnchorBodies.size());
		CheeseSprite anchor = level.mAnchorBodies.get(0);
		assertEquals(ObjectType.ANCHOR, anchor.objectType);

		// The joint is read from the game's physics world. It must be the only one and join the
		// anchor, as body A, to the hung cheese, as body B.
		Array<Joint> joints = new Array<Joint>();
		game.mBridge.world.getJoints(joints);
		assertEquals(1, joints.size);
		assertSame(anchor.body, joints.get(0).getBodyA());
		assertSame(hung.body, joints.get(0).getBodyB());
	}

	@Test
	public void levelThreeHasRoundCheesesAFixedPieceASlabAndItsOwnImage() {
		LevelDetails level = startLevel(3).levelDetails;
		assertEquals(30, level.mTarget, 0);
		assertEquals(4, level.mAllScliableSprites.size());
		assertEquals(ObjectType.GREY, level.mSlicableSpritesTable.get(5).objectType);
		// The grey piece is the fixed one, built as a static body, while level 1's cheese is
		// dynamic.
		assertEquals(BodyType.StaticBody, level.mSlicableSpritesTable.get(5).body.getType());
		assertEquals(ObjectType.YELLOW, level.mSlicableSpritesTable.get(1).objectType);
		assertEquals(ObjectType.GREEN, level.mSlicableSpritesTable.get(0).objectType);
		assertEquals(ObjectType.RED, level.mSlicableSpritesTable.get(-2).objectType);
		assertNotNull(level.mLevelTextureRegion);
	}
}
