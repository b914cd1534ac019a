package com.dalnotix.org.cheeseslice.base;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.dalnotix.org.cheeseslice.menu.CommonAssets;

/**
 * The libGDX application: it runs one Screen at a time, first update then present each frame, and
 * hands a just pressed Back or Escape key to the screen's back().
 */
public abstract class Game implements ApplicationListener
{
	/** Virtual screen size, set by LogoScreen from the platform's screen type */
	public int WIDTH = 480;
	public int HEIGHT = 800;
	/** Assets shared by every screen, created by LogoScreen */
	public CommonAssets mBridge;
	/** The platform layer */
	public GameCallBack mCallBack;

	protected Screen screen;

	public Game(GameCallBack callBack)
	{
		mCallBack = callBack;
	}

	/**
	 * The screen shown when the application starts
	 */
	protected abstract Screen getStartScreen();

	@Override
	public void create()
	{
		screen = getStartScreen();
	}

	/**
	 * Disposes the screen it replaces, so each screen frees its own assets on leaving.
	 */
	public void setScreen(Screen _screen)
	{
		Screen old = screen;
		screen = _screen;
		if(old != null && old != _screen) old.dispose();
	}

	/**
	 * Leaves the game. The screen that calls it has done its own clean up.
	 */
	public void back()
	{
		screen = null;
		mCallBack.finish();
	}

	@Override
	public void render()
	{
		float delta = Gdx.graphics.getDeltaTime();
		screen.update(delta);
		screen.present(delta);
		if(screen != null && (Gdx.input.isKeyJustPressed(Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Keys.BACK)))
			screen.back();
	}

	@Override
	public void resize(int width, int height)
	{
	}

	@Override
	public void pause()
	{
		if(screen != null) screen.pause();
	}

	@Override
	public void resume()
	{
		if(screen != null) screen.resume();
	}

	@Override
	public void dispose()
	{
		if(screen != null) screen.dispose();
		screen = null;
	}
}
