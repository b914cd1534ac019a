package com.dalnotix.org.cheeseslice.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.dalnotix.org.cheeseslice.base.IGameSettings;

/**
 * The player's settings and progress, kept in the game's preferences file.
 */
public class GameSettings implements IGameSettings
{
	public static final String PREFERENCES = "CheeseSlice";

	private final Preferences mPrefs = Gdx.app.getPreferences(PREFERENCES);

	@Override
	public void SetSound(boolean soundOnOff) {
		mPrefs.putBoolean("sound", soundOnOff).flush();
	}

	@Override
	public boolean SoundEnabled() {
		return mPrefs.getBoolean("sound", true);
	}

	@Override
	public int GetUnlockedLevel() {
		return mPrefs.getInteger("unlocked", 1);
	}

	@Override
	public long GetLevelScore(int level_) {
		return mPrefs.getLong("score" + level_, 0);
	}

	/**
	 * Keeps the level's best score and unlocks the next level; answers whether the score is a new
	 * best.
	 */
	@Override
	public boolean addScore(int level_, long score_) {
		boolean best = score_ > GetLevelScore(level_);
		if (best) mPrefs.putLong("score" + level_, score_);
		if (level_ + 1 > GetUnlockedLevel()) mPrefs.putInteger("unlocked", level_ + 1);
		mPrefs.flush();
		return best;
	}

	@Override
	public void NeverDisplay(SCREEN screen_) {
		mPrefs.putBoolean("never" + screen_, true).flush();
	}

	/**
	 * The first of RATE and GRENADIER that has not been set never to be shown
	 */
	@Override
	public SCREEN ShowScreen() {
		for (SCREEN screen : new SCREEN[] { SCREEN.RATE, SCREEN.GRENADIER }) {
			if (!mPrefs.getBoolean("never" + screen, false)) return screen;
		}
		return SCREEN.NONE;
	}
}
