/*
 * Adds a Box2D world to the level screen. The world is created with downward gravity, uses this
 * screen as its contact listener and is published on game.mBridge for other code. update steps it
 * unless the game is paused, and level start, level load and retry clear pending forces.
 */
package com.dalnotix.org.cheeseslice.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.menu.GameState;

public abstract class PhysicsGameBase extends GamePlayBase {

	protected World _World;
	protected final Vector2 _Gravity = new Vector2(0f, -9.8f);
	protected final Vector2 _TempVector = new Vector2(0f, 0f);
	protected final FPSLogger fpslogger = new FPSLogger();
	protected Box2DDebugRenderer _Renderer;

	public PhysicsGameBase(Game game) {
		super(game);
		_World = new World(new Vector2(0f, -9.8f), true);
		_World.setContactListener(this);
		game.mBridge.world = _World;
	}

	public void beginContact(Contact contact) {
	}

	public void dispose() {
		_World.dispose();
	}

	public void loadLevel() {
		_World.clearForces();
		_TempVector.x = 0;
		_TempVector.y = 0;
	}

	public void present(float deltaTime) {
		fpslogger.log();
	}

	public void update(float deltaTime) {
		// If the game is paused, don't update stuff
		if (_CurrentState != GameState.PAUSED) {
			// Step simulation
			_World.step(Gdx.app.getGraphics().getDeltaTime() * 0.5f, 8, 8);
		}
	}

	@Override
	public void retry() {
		super.retry();

		_World.clearForces();
		_TempVector.x = 0;
		_TempVector.y = 0;
	}

	protected void onLevelStart() {
		super.onLevelStart();

		// Clear forces
		_World.clearForces();
	}

}
