/*
 * Base for game screens: keeps the owning Game for subclasses and declares the update, present,
 * lifecycle, back, message and ad-display hooks each screen implements.
 */
package com.dalnotix.org.cheeseslice.base;

import com.dalnotix.org.cheeseslice.utils.GameConstants;

public abstract class Screen implements GameConstants
{
	protected Game game;
	public Screen(Game _game)
    {
		game = _game;
	}

	public abstract void update(float deltaTime);
	public abstract void present(float deltaTime);
	public abstract void pause();
	public abstract void resume();
	public abstract void back();
	public abstract void dispose();
    public abstract void sendMessage(int message_);
    public abstract void addDisplayed(boolean d_);
}
