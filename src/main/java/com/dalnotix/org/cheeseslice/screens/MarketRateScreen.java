/*
 * Prompt screen asking the player to rate the game. Three fixed lines of text are drawn with the
 * shared font, and two button images, submit and no, sit on a scene2d stage. The screen takes
 * input itself rather than through the stage and hit-tests the stage when a touch is released.
 * Submit calls the platform rating redirect, and any other hit button returns to MainMenu.
 * Textures come from the shared background on game.mBridge, which must exist before construction.
 */
package com.dalnotix.org.cheeseslice.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.base.Screen;
import com.dalnotix.org.cheeseslice.utils.ButtonImage;
import com.dalnotix.org.cheeseslice.utils.MyTextureRegion;

public class MarketRateScreen extends Screen implements InputProcessor {
	private Stage _stage;
	private SpriteBatch batcher;
	public static TextureRegion mSubmit;
	private final String _SubmitString = "submit";
	private boolean reload = true;
	String dataString = new String();

	private Vector2 offset = new Vector2();
	int count = 0;

	/**
	 * Right-aligns s in a field n wide, e.g. padLeft("ab", 5) gives three spaces then "ab";
	 * strings already longer than n are returned whole.
	 */
	public static String padLeft(String s, int n) {
		return String.format("%1$" + n + "s", s);
	}

	/**
	 * Strings over 20 characters are cut to 20 whatever n is; shorter ones are left-aligned and
	 * padded to n, e.g. ("ab", 4) gives "ab" and two spaces.
	 */
	public static String padRight(String s, int n) {
		if (s.length() > 20) {
			return s.substring(0, 20);
		}
		return String.format("%1$-" + n + "s", s);
	}

	public MarketRateScreen(Game game) {
		super(game);
		_stage = new Stage(new StretchViewport(game.WIDTH, game.HEIGHT));

		loadTextures();
		// Text is drawn with the stage's own batch, so the text and the buttons share one batch
		// object.
		batcher = (SpriteBatch) _stage.getBatch();
		// Stage actors get no events directly; touches reach touchUp below, which does its own hit
		// test.
		Gdx.input.setInputProcessor(this);

		_stage.act(Gdx.graphics.getDeltaTime());
	}

	public void update(float deltaTime) {
	}

	public void dispose() {
		_stage.dispose();
	}

	private void loadTextures() {
		mSubmit = new MyTextureRegion(game.mBridge.background, 817, 1009, 23,
				98, game.mBridge.xModify, game.mBridge.yModify);
		TextureRegion noReg = new MyTextureRegion(game.mBridge.background, 820,
				1012, 126, 201, game.mBridge.xModify, game.mBridge.yModify);

		Image submit = new ButtonImage(_SubmitString, mSubmit);
		// The submit button sits 256 units left of the right edge and the no button 50 units in
		// from the left, both 50 units up.
		submit.setX(game.WIDTH - 256);
		submit.setY(50);
		_stage.addActor(submit);

		Image no = new ButtonImage("no", noReg);
		no.setX(50);
		no.setY(50);
		_stage.addActor(no);

	}

	public void present(float deltaTime) {
		GL20 gl = Gdx.gl;
		offset.x = 40;
		// Text lines start 40 units in and 50 below the top, each drawn 50 units lower than the
		// last.
		offset.y = game.HEIGHT - 50;
		gl.glClearColor(0, 0, 0, 0);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		_stage.act(Gdx.graphics.getDeltaTime());

		batcher.begin();
		dataString = "Please rate  the game 5 star in the market to";
		game.mBridge.font.draw(batcher, dataString, offset.x, offset.y);
		dataString = "support us ,We promise to deliver better levels";
		game.mBridge.font.draw(batcher, dataString, offset.x, offset.y - 50);
		dataString = "and other improvement  ---- PixelForge";
		game.mBridge.font.draw(batcher, dataString, offset.x, offset.y - 100);

		// The batch must be ended before stage.draw, which begins the same batch itself.
		batcher.end();
		_stage.draw();
	}

	public void back() {
	}

	public void pause() {
	}

	public void resume() {
	}

	@Override
	public void sendMessage(int data) {
	}

	private boolean touched = false;

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Marks that a press began on this screen; a release without a matching press is ignored.
		touched = true;
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (touched) {
			touched = false;

			Vector2 out = new Vector2();
			// Converts in place from window pixels with y down to stage units with y up.
			_stage.screenToStageCoordinates(out.set(x, y));
			// Returns the topmost touchable actor under the point, or null when the touch lands on
			// empty space.
			Actor actor = _stage.hit(out.x, out.y, true);

			if (actor != null) {
				if (actor.getName().equals(_SubmitString)) {
					((ButtonImage) actor).onPressed();
					game.mCallBack.redirectRate();
				} else {
					((ButtonImage) actor).onPressed();
					game.setScreen(new MainMenu(game));
				}
			}
		}
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void addDisplayed(boolean displayed) {
	}

}
