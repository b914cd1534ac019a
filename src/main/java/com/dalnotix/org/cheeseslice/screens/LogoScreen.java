/*
 * Splash screen that fixes the game's logical resolution, plays a timed logo sequence on a scene2d
 * stage and starts loading shared assets in the meantime. The constructor sets game.WIDTH and
 * HEIGHT, builds images scaled from 614x1024 artwork, creates the CommonAssets bridge that later
 * screens read, and queues atlases and a texture on its AssetManager. update polls the loader and
 * moves to MainMenu once loading is complete and more than five seconds have passed. present
 * clears to white and runs the stage's actions.
 */
package com.dalnotix.org.cheeseslice.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.base.Screen;
import com.dalnotix.org.cheeseslice.menu.CommonAssets;
import com.dalnotix.org.cheeseslice.utils.MyTextureRegion;

public class LogoScreen extends Screen {
	private Screen _NextScreen = null;
	private AssetManager _AssetManager = null;
	private Stage _Stage;
	private long _StartTime, _EndTime;
	private Texture _LoadingTexture;
	private TextureRegion _LoadingRegion, _DalnoTixRegion, _HatRegion;

	Image _LoadingScreen, _ClosingScreen, _Logo, _Hat;

	public LogoScreen(Game game) {
		super(game);

		/** Set screen width and height **/
		switch (game.mCallBack.getScreenType()) {
		case SMALL:
			game.WIDTH = 320;
			game.HEIGHT = 480;
			break;
		case NORMAL:
			game.WIDTH = 480;
			game.HEIGHT = 800;
			break;
		case LARGE:
			game.WIDTH = 614;
			game.HEIGHT = 1024;
			break;
		}
		// These factors scale positions laid out for 614x1024 art to the chosen size; for NORMAL
		// they are 480/614 ≈ 0.78 and 800/1024 = 0.78125.
		float xfactor = game.WIDTH / 614f;
		float yfactor = game.HEIGHT / 1024f;

		_Stage = new Stage(new StretchViewport(game.WIDTH, game.HEIGHT));

		loadTextures();
		_Stage.act(Gdx.graphics.getDeltaTime());

		_LoadingRegion = new MyTextureRegion(_LoadingTexture, 0, 614, 0, 1024, xfactor, yfactor);
		_DalnoTixRegion = new MyTextureRegion(_LoadingTexture, 784, 953, 477, 1016, xfactor, yfactor);
		_HatRegion = new MyTextureRegion(_LoadingTexture, 763, 966, 299, 473, xfactor, yfactor);

		_LoadingScreen = new Image(_LoadingRegion);
		_LoadingScreen.setX(0);
		_LoadingScreen.setY(0);
		// Alpha 0 with the colour kept hides the full-screen image until its fade-in starts at 4.5
		// s.
		_LoadingScreen.getColor().set(_LoadingScreen.getColor().r, _LoadingScreen.getColor().g,
				_LoadingScreen.getColor().b, 0);
		_LoadingScreen.addAction(Actions.delay(4.5f, Actions.fadeIn(0.5f)));
		_Stage.addActor(_LoadingScreen);

		_ClosingScreen = new Image(_LoadingRegion);
		_ClosingScreen.setX(0);
		_ClosingScreen.setY(0);
		// Black with zero alpha: as it fades in from 6 s, its tint turns the image black over the
		// loading image added before it.
		_ClosingScreen.getColor().set(0, 0, 0, 0);
		_Stage.addActor(_ClosingScreen);
		_ClosingScreen.addAction(Actions.delay(6f, Actions.fadeIn(0.5f)));

		_Hat = new Image(_HatRegion);
		_Hat.setX(150 * xfactor);
		_Hat.setY(550 * yfactor);
		// Hat and logo stay fully visible for 3.5 s and are completely faded by 5.5 s.
		_Hat.addAction(Actions.delay(3.5f, Actions.fadeOut(2f)));
		_Stage.addActor(_Hat);

		Image dalnotix = new Image(_DalnoTixRegion);
		dalnotix.setX(550 * xfactor);
		dalnotix.setY(250 * yfactor);
		dalnotix.setRotation(90);
		dalnotix.addAction(Actions.delay(3.5f, Actions.fadeOut(2f)));
		_Stage.addActor(dalnotix);

		// Assigned here so later screens find the shared assets and manager on game.mBridge.
		game.mBridge = new CommonAssets(game.mCallBack, game);

		_AssetManager = game.mBridge.assetManager;
		// load only queues these; the actual loading advances a step on each update() call.
		_AssetManager.load("data/upanimation.pack", TextureAtlas.class);
		_AssetManager.load("data/normal.pack", TextureAtlas.class);
		_AssetManager.load("data/happy.pack", TextureAtlas.class);
		_AssetManager.load("data/sad.pack", TextureAtlas.class);
		_AssetManager.load("data/hungryAnimation.pack", TextureAtlas.class);

		// Load common texture
		_AssetManager.load(game.mBridge.Resolve("data/Assets2.png"), Texture.class);
		_StartTime = System.currentTimeMillis();
	}

	public void update(float deltaTime) {
		_AssetManager.update();

		// Both conditions must hold, loading finished and over 5000 ms of logo time, so whichever
		// finishes later triggers the switch.
		if (_AssetManager.getProgress() == 1) {
			_EndTime = System.currentTimeMillis();
			if (_EndTime - _StartTime > 5000) {
				// finishLoading blocks until the queue is done, which at progress 1 it already is.
				_AssetManager.finishLoading();
				_NextScreen = new MainMenu(game);
				game.setScreen(_NextScreen);
			}
		}
	}

	public void present(float deltaTime) {
		GL20 gl = Gdx.gl;
		gl.glClearColor(1, 1, 1, 0);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		_Stage.act(Gdx.graphics.getDeltaTime());
		_Stage.draw();
	}

	public void back() {
		// Frees the loading texture and stage before handing control back to the game.
		dispose();
		game.back();
	}

	public void pause() {
	}

	public void resume() {
	}

	public void dispose() {
		_LoadingTexture.dispose();
		_Stage.dispose();
	}

	public void sendMessage(int data) {
	}

	@Override
	public void addDisplayed(boolean displayed) {
	}

	private void loadTextures() {
		switch (game.mCallBack.getScreenType()) {
		case SMALL:
			_LoadingTexture = CommonAssets.loadTexture("data/LoadingScreen800.jpg");
			break;
		case NORMAL:
			_LoadingTexture = CommonAssets.loadTexture("data/Loading800.png");
			break;
		case LARGE:
			_LoadingTexture = CommonAssets.loadTexture("data/LoadingScreen.jpg");
			break;
		}
		// Linear filtering smooths the splash art when it is scaled to the chosen screen size.
		_LoadingTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

	}
}
