/*
 * Checks helper classes on the headless game of GameTestBase: the score pool's reuse rule,
 * MoveBy's linear slide and clamp, a delayed fade, Animation's last-frame flag, the polygon
 * decomposer's output and two string helpers. Each test builds its objects directly and asserts
 * worked numbers instead of driving screens.
 */
package com.dalnotix.org.cheeseslice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.dalnotix.org.cheeseslice.levelloader.CommonAssetManager;
import com.dalnotix.org.cheeseslice.menu.CommonAssets;
import com.dalnotix.org.cheeseslice.screens.MarketRateScreen;
import com.dalnotix.org.cheeseslice.sprites.Animation;
import com.dalnotix.org.cheeseslice.sprites.ScoreFont;
import com.dalnotix.org.cheeseslice.utils.EwjordanDecomposer;
import com.dalnotix.org.cheeseslice.utils.FadeIn;
import com.dalnotix.org.cheeseslice.utils.GameConstants.SCREENTYPE;
import com.dalnotix.org.cheeseslice.utils.MoveBy;
import com.dalnotix.org.cheeseslice.utils.TScorePool;

import org.junit.Test;

/**
 * The rules of the pool, the panel's slide, the fade, the animations' last frame, the polygon
 * decomposer and the asset names.
 */
public class CoreRulesTest extends GameTestBase {

	@Test
	public void theScorePoolHandsAFontOutAgainOnlyOnceItIsNoLongerDisplayed() {
		TScorePool pool = new TScorePool(game, new BitmapFont(Gdx.files.internal("data/ScoreAdd800.fnt")), 1);
		ScoreFont first = pool.checkOut();
		// The test expects reset to show the font; checkOut only reuses a free object that
		// validate accepts, so the next checkOut has to create another.
		first.reset();
		pool.checkIn(first);

		ScoreFont second = pool.checkOut();
		assertNotSame("a displayed font stays with its popup", first, second);

		// Once hidden, the font validates again and is the free one handed back.
		first.display = false;
		assertSame(first, pool.checkOut());
	}

	@Test
	public void moveByReachesItsEndAtTheDurationAndResetReplaysItFromTheStart() {
		Sprite panel = new Sprite();
		panel.setPosition(-220, 206);
		// Moves 300 right over 0.3 s from -220: after 0.15 s alpha is 0.5, so x is -220 + 150 =
		// -70; the further 0.5 s overshoots and is clamped to alpha 1, x 80.
		MoveBy move = new MoveBy(300, 0, 0.3f);
		move.setTarget(panel);

		move.act(0.15f);
		assertEquals(-70, panel.getX(), 0.01f);
		move.act(0.5f);
		assertEquals(80, panel.getX(), 0.01f);
		assertEquals(206, panel.getY(), 0.01f);

		// reset goes back to the start recorded by setTarget, not to the current place.
		move.reset();
		assertEquals(-220, panel.getX(), 0.01f);
		move.act(0.3f);
		assertEquals(80, panel.getX(), 0.01f);
	}

	@Test
	public void aFadeInStaysHiddenThroughItsDelay() {
		Sprite cover = new Sprite();
		FadeIn fade = new FadeIn(0.5f);
		fade.setTarget(cover);
		fade.setDelay(0.5f);
		fade.act(0.25f);
		assertEquals(0, cover.getColor().a, 0.001f);
		// These two calls finish the 0.5 s delay and add 0.25 s of the 0.5 s fade, so alpha is
		// 0.5.
		fade.act(0.25f);
		fade.act(0.25f);
		assertEquals(0.5f, cover.getColor().a, 0.001f);
	}

	@Test
	public void animationTellsTheLastFrameAcrossALoop() {
		Array<TextureRegion> frames = new Array<TextureRegion>();
		for (int i = 0; i < 3; i++) frames.add(new TextureRegion());
		Animation animation = new Animation(0.05f, frames);

		// Frames last 0.05 s: 0.12 s gives index 2, the last; looping, 0.16 s wraps index 3 to 0;
		// not looping, 1 s stays at index 2.
		animation.getKeyFrame(0.01f, true);
		assertFalse(animation.isLast);
		assertSame(frames.get(2), animation.getKeyFrame(0.12f, true));
		assertTrue(animation.isLast);
		assertSame(frames.get(0), animation.getKeyFrame(0.16f, true));
		assertFalse("the loop starts again", animation.isLast);
		animation.getKeyFrame(1f, false);
		assertTrue("a finished animation stays on its last frame", animation.isLast);
	}

	@Test
	public void decomposeSplitsAConcavePolygonIntoConvexPiecesCoveringIt() {
		// An L shape of area 3
		Vector2[] shape = { new Vector2(0, 0), new Vector2(2, 0), new Vector2(2, 1), new Vector2(1, 1),
				new Vector2(1, 2), new Vector2(0, 2) };
		float area = 0;
		// Each piece must turn left at every corner, which proves it convex and counter-clockwise,
		// and the shoelace areas of all pieces must add up to the L's 3.
		for (Vector2[] piece : EwjordanDecomposer.decompose(shape)) {
			for (int i = 0; i < piece.length; i++) {
				Vector2 a = piece[i], b = piece[(i + 1) % piece.length], c = piece[(i + 2) % piece.length];
				assertTrue("convex, counter-clockwise", (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x) > 0);
				area += (a.x * b.y - b.x * a.y) / 2;
			}
		}
		assertEquals(3, area, 0.0001f);
	}

	@Test
	public void onALargeScreenAnAssetNameResolvesToThePlainFile() throws Exception {
		callBack = new TestCallBack() {
			@Override public SCREENTYPE getScreenType() { return SCREENTYPE.LARGE; }
		};
		game = new CheeseSliceGame(callBack);
		// With the LARGE screen type both resolvers return the name unchanged.
		assertEquals("data/Assets.png", new CommonAssets(callBack, game).Resolve("data/Assets.png"));
		CommonAssetManager.Instance(game);
		assertEquals("data/Shoot.png", CommonAssetManager.Resolve("data/Shoot.png"));
	}

	@Test
	public void padLeftPutsTheSpacesBeforeTheText() {
		// abc padded to width 6 gets three spaces in front.
		assertEquals("   abc", MarketRateScreen.padLeft("abc", 6));
	}
}
