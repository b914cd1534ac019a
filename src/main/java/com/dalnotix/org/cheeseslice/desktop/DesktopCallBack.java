package com.dalnotix.org.cheeseslice.desktop;

import com.badlogic.gdx.Gdx;
import com.dalnotix.org.cheeseslice.base.GameCallBack;
import com.dalnotix.org.cheeseslice.base.IGameSettings;
import com.dalnotix.org.cheeseslice.utils.GameConstants;

import java.io.InputStream;

/**
 * The desktop platform layer. The market, leaderboard and ad services are stand-ins: there are
 * none on the desktop, so each of their calls only logs what was asked.
 */
public class DesktopCallBack extends GameCallBack
{
	/** Number of level files shipped under data/levels */
	public static final int LEVEL_COUNT = 3;

	/** Made on first use, once the application (and so its preferences) exists */
	private GameSettings mSettings;

	@Override
	public GameConstants.SCREENTYPE getScreenType() {
		return GameConstants.SCREENTYPE.NORMAL;
	}

	@Override
	public IGameSettings GetGameSettingsManager() {
		if (mSettings == null) mSettings = new GameSettings();
		return mSettings;
	}

	@Override
	public InputStream getLevelData(int episode_, int level_) {
		return Gdx.files.internal("data/levels/" + episode_ + "-" + level_ + ".xml").read();
	}

	@Override
	public int noOfLevels() {
		return LEVEL_COUNT;
	}

	@Override
	public void Logd(final String tag, final String message) {
		Gdx.app.debug(tag, message);
	}

	@Override
	public void Loge(final String tag, final String message) {
		Gdx.app.error(tag, message);
	}

	@Override
	public void finish() {
		Gdx.app.exit();
	}

	// Stand-ins for the market, leaderboard and ad services

	private void asked(String what) {
		Gdx.app.log(GameConstants.LOG_TAG, what);
	}

	@Override
	public void redirectRate() {
		asked("market: rate");
	}

	@Override
	public void redirectGames(String redirectUrl) {
		asked("market: games " + redirectUrl);
	}

	@Override
	public void showScore() {
		asked("leaderboard: show scores");
	}

	@Override
	public void showAds(int adType_) {
		asked("ads: show " + adType_);
	}

	@Override
	public void sendMessage(String object_, String function_, long message_) {
		asked("message: " + object_ + "." + function_ + " " + message_);
	}

	@Override
	public void sendMessage(int messageId_) {
		asked("message: " + messageId_);
	}

	/** The free, unpaid version */
	@Override
	public boolean isAdsEnabled() {
		return true;
	}

	@Override
	public boolean isUserRegistered() {
		return false;
	}
}
