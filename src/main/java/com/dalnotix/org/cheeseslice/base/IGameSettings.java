package com.dalnotix.org.cheeseslice.base;

public interface IGameSettings
{
    /**
     * These are the values ShowScreen can return and NeverDisplay can suppress. NONE is one of
     * them.
     */
    public enum SCREEN
    {
        GRENADIER,
        RATE,
        NONE
    }

    public void     SetSound(boolean soundOnOff);

    public boolean  SoundEnabled();

    public int      GetUnlockedLevel();

    public long     GetLevelScore(int level_);

    public boolean  addScore(int level_, long score_);

    /**
     * Set the screen never to be displayed
     */
    public void     NeverDisplay(SCREEN screen_);

    /**
     * Returns the current screen to be shown
     */
    public SCREEN   ShowScreen();
}
