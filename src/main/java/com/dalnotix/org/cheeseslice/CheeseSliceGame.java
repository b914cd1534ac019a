package com.dalnotix.org.cheeseslice;

import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.base.GameCallBack;
import com.dalnotix.org.cheeseslice.base.Screen;
import com.dalnotix.org.cheeseslice.screens.LogoScreen;

/**
 * The game: it starts on the logo screen.
 */
public class CheeseSliceGame extends Game
{
	/** Whether an ad is on screen */
	public boolean isDisplayed = false;

	public CheeseSliceGame(GameCallBack callBack)
	{
		super(callBack);
	}

	@Override
	protected Screen getStartScreen()
	{
		return new LogoScreen(this);
	}
}
