/*
 * Base for level screens: holds the camera, the button sprites and a small state machine over
 * GameState that pause, resume, retry, level start and level completion move through, with the
 * level clock kept in _StartTime. Subclasses supply buttons, sprites and strings. The constructor
 * builds the camera, makes this screen the input processor and then calls createButtons. Level
 * completion can hand the final state change to a short-lived thread, so the current state is
 * shared across threads.
 */
package com.dalnotix.org.cheeseslice.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.base.Screen;
import com.dalnotix.org.cheeseslice.menu.GameState;
import com.dalnotix.org.cheeseslice.sprites.BaseSprite;
import com.dalnotix.org.cheeseslice.utils.Box2DConstants;

public abstract class GamePlayBase extends Screen implements InputProcessor, Box2DConstants, ContactListener {

	protected OrthographicCamera camera;
	protected Sprite _LoadingSprite;
	/**
	 * Volatile because the completion thread writes it after its delay while other code reads it.
	 */
	public volatile GameState _CurrentState = GameState.LOADING;
	/**
	 * State to return to when a pause ends; back() saves only LOADED or PLAYING into it.
	 */
	protected GameState _PrevState = GameState.LEVELS;
	protected long _StartTime = System.currentTimeMillis();
	protected long _WaitTime = System.currentTimeMillis();
	protected int _Episode = 0, _Level = 0, _Points = 0;
	protected long _Elapsed;
	protected BaseSprite _NextButtonSprite, _LevelButtonSprite,
			_RetryButtonSprite;
	protected BaseSprite _TouchedButtonSprite = null;
	protected BaseSprite _PauseButtonSprite;

	/**
	 * createButtons runs inside this constructor, so it executes before any field initializers of
	 * the subclass.
	 */
	public GamePlayBase(Game game) {
		super(game);

		createCamera();
		createButtons();
	}

	public abstract void createButtons();

	protected abstract void initSprites();

	protected abstract void initGameStrings();

	public void back() {
		switch (_CurrentState) {
		// Pause game
		case LOADED:
		case PLAYING:
			_PrevState = _CurrentState;
			_CurrentState = GameState.PAUSED;
			// Remember when the pause began
			_Elapsed = System.currentTimeMillis();
			break;

		// Currently paused -> resume
		case PAUSED:
			// Example: the level starts at 1000 ms and is paused at 4000. Resuming at 9000 gives
			// 3000 ms played, so the start moves to 6000 and now minus start is still 3000.
			_CurrentState = _PrevState;
			// Shift the start time so the paused duration is not counted
			_Elapsed -= _StartTime;
			_StartTime = System.currentTimeMillis() - _Elapsed;
			break;

		default:
			break;
		}
	}

	public void pause() {
	}

	public void resume() {
		// Pauses through back(), so that it records the state and time to resume from.
		if (_CurrentState == GameState.PLAYING || _CurrentState == GameState.LOADED) {
			back();
		}
	}

	public void retry() {
		_CurrentState = GameState.LOADED;
		_StartTime = System.currentTimeMillis();
	}

	protected void onLevelStart() {
		// Start
		_CurrentState = GameState.PLAYING;
	}

	protected void onLevelComplete(final boolean success) {
		if (success) {
			// Switch state after a short delay so the last moves stay visible, unless a retry, pause
			// or exit has moved the game on by then
			final GameState completedIn = _CurrentState;
			Thread popupThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// A retry, pause or exit during the delay changes the state, and this check
					// then drops the stale result.
					if (_CurrentState != completedIn) {
						return;
					}
					// Finishing the level whose number equals the level count ends the game
					// instead of offering a next level.
					if (_Level == game.mCallBack.noOfLevels()) {
						_CurrentState = GameState.GAME_OVER;
					} else {
						_CurrentState = GameState.CLEARED;
					}
				}
			});
			popupThread.start();
		} else {
			_CurrentState = GameState.FAILED;
		}
	}

	public void getScreenToWorld(float screenX, float screenY, Vector2 vec) {
		// Scales device pixels to game units and flips y, since screen y grows downward. Example:
		// with WIDTH 480 on a 960-pixel display, x 100 maps to 50, and screen y 0 maps to HEIGHT.
		vec.x = (float) game.WIDTH / Gdx.app.getGraphics().getWidth() * screenX;
		vec.y = game.HEIGHT
				- (float) game.HEIGHT / Gdx.app.getGraphics().getHeight() * screenY;
	}

	public void createCamera() {
		camera = new OrthographicCamera(game.WIDTH, game.HEIGHT);
		// Centring on half the game size puts world (0,0) at the bottom-left corner of the view.
		camera.position.set(game.WIDTH / 2, game.HEIGHT / 2, 0);
		Gdx.input.setInputProcessor(this);
	}
}
