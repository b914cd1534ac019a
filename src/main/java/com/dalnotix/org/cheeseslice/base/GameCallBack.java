/*
 * Declares the hooks the game code calls into the hosting platform: ads, messages, rating and
 * game-store redirects, leaderboard display, settings access, screen size, logging, per-level data
 * streams and shutdown. Subclasses supply the abstract methods, while noOfLevels and isAdVisible
 * have fixed defaults that a subclass can override.
 */
package com.dalnotix.org.cheeseslice.base;

import com.dalnotix.org.cheeseslice.utils.GameConstants;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 
 * @brief Callbacks from the libgdx game code into the platform layer.
 * 
 */
public abstract class GameCallBack {

    /**
     * Score state shared with the platform layer; all three fields start as null until something
     * assigns them.
     */
    public String scoreLoopError = null;
    public ArrayList<ScoreBase> scoreList = null;
    public ScoreBase currentScore = null;

    public abstract void showAds(int adType_);

    public abstract void sendMessage(String object_, String function_, long message_);

    public abstract void sendMessage(int messageId_);

    public abstract void redirectRate();

    public abstract void redirectGames(String redirectUrl);

    public abstract boolean isUserRegistered();

    public abstract boolean isAdsEnabled();

    public boolean isAdVisible() {
        return false;
    }

    public abstract void showScore();

    public abstract IGameSettings GetGameSettingsManager();

    public int noOfLevels() {
        return 40;
    }

    public abstract GameConstants.SCREENTYPE getScreenType();

    public abstract void Loge(final String tag, final String message);

    public abstract void Logd(final String tag, final String message);
    
    public abstract InputStream getLevelData(int episode_, int level_);
    
    public abstract void finish();
}
