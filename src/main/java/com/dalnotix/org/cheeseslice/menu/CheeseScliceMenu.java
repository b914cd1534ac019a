/*
 * A level's in-game menu that draws a gauge of how much of the level's total mass has been
 * dropped, with a target mark, plus overlays and button hit-tests for each game state.
 * syncWithLevelDetails stops any gauge thread and resets the gauge for a level. grow adds dropped
 * mass to a locked running total. The thread started by checkForGrowth polls that total every 10
 * ms, writes current and remaining fractions back into the LevelDetails, and steps the shown mass
 * toward it to resize the fill sprite. draw shifts every overlay by how far the menu sits from its
 * original x, which moveBy changes in update and onStateChanged resets.
 */
package com.dalnotix.org.cheeseslice.menu;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.levelloader.LevelDetails;
import com.dalnotix.org.cheeseslice.screens.GameScreen;
import com.dalnotix.org.cheeseslice.utils.MoveBy;
import com.dalnotix.org.cheeseslice.utils.MyTextureRegion;

public class CheeseScliceMenu extends InGameMenu {
    /**
     * Level the gauge is bound to; the growth thread writes its current and remaining mass
     * fractions here, so it must be set before that thread sees an active state.
     */
    LevelDetails _levelDetailsRef = null;
    Sprite mEmpty;
    /**
     * Set only in syncWithLevelDetails and used as the divisor for every fraction, so it is null
     * until then.
     */
    Float mTotalMass;
    private Sprite mMark;
    /**
     * A percentage from 0 to 100 of the gauge width, not a fraction.
     */
    private float mTargetPercentage = 0;
    float mCurrentPercentage = 0;
    Sprite mFill;
    /**
     * mMassDropped is the value the fill currently shows, while mMassTempDropped is the running
     * total from grow; the thread moves the first toward the second.
     */
    Float mMassDropped = 0.0f;
    Float mMassTempDropped = 0.0f;
    /**
     * Fraction of the total mass not yet dropped, 1.0 at level start.
     */
    public float mRemainingMass = 0;
    /**
     * Menu position taken before the constructor shifts it; draw uses origX - getX() as the slide
     * offset of every overlay.
     */
    float origX = 0;
    float origY = 0;

    public CheeseScliceMenu(Game game) {
        super(game);
        this.mEmpty = new Sprite(new MyTextureRegion(_game.mBridge.assets2, 255, 451, 76, 114,
                _game.mBridge.xModify, _game.mBridge.xModify));
        mMark = new Sprite(new MyTextureRegion(_game.mBridge.assets2, 255, 261, 132, 170,
                _game.mBridge.xModify, _game.mBridge.xModify));
        mFill = new Sprite(new MyTextureRegion(_game.mBridge.assets2, 255, 451, 15, 53,
                _game.mBridge.xModify, _game.mBridge.xModify));
        // The empty and fill sprites share one origin 50 units below the top of a 1024-high
        // layout, scaled by the bridge factors, so the fill grows rightward over the empty bar.
        mEmpty.setPosition(_game.mBridge.xModify * 280, _game.mBridge.yModify * (1024.0f - 50));
        mFill.setPosition(_game.mBridge.xModify * 280, _game.mBridge.yModify * (1024.0f - 50));
        origX = getX();
        origY = getY();
        // Starting 300 left of the original x gives draw an offset of 300, the same distance
        // moveBy is built with.
        setPosition
                (
                        origX - 300, origY
                );
        // Binds the slide to this menu so update moves it.
        moveBy.setTarget(this);
    }

    /**
     * The interrupt ends the gauge thread from either of its sleeps, and the null makes a repeated
     * clear a no-op.
     */
    public void clear() {
        if (growthThread != null) {
            growthThread.interrupt();
            growthThread = null;
        }
    }

    public Thread growthThread = null;
    /**
     * Each call starts a new thread and overwrites the reference, so an earlier thread keeps
     * running unless clear or syncWithLevelDetails interrupted it first.
     */
    public void checkForGrowth() {
        growthThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Polls every 10 ms until an interrupt ends the loop.
                while (true) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    // The gauge rests while a level loads and once it has ended.
                    if (_state != GameState.LOADING && _state != GameState.CLEARED &&
                            _state != GameState.GAME_OVER && _state != GameState.FAILED) {
                        float difference;
                        // Takes the same lock as grow so the running total is not read halfway
                        // through an update.
                        synchronized (CheeseScliceMenu.this) {
                            difference = mMassTempDropped - mMassDropped;
                        }
                        // Remaining mass changes only when mass was added, e.g. total 200 with 50
                        // dropped gives 1 - 50/200 = 0.75.
                        if (difference > 0) {
                            mRemainingMass = 1.0f - mMassTempDropped / mTotalMass;
                        }
                        // Uses the running total, not the animated value, so the level sees the
                        // fraction at once, e.g. 50 of 200 gives 0.25.
                        mCurrentPercentage = mMassTempDropped / mTotalMass;
                        _levelDetailsRef.mCurrentPercentage = mCurrentPercentage;
                        _levelDetailsRef.mRemainingMassPercentage = mRemainingMass;
                        if (difference != 0) {
                            // The animation aims at the total as read above; mass added meanwhile
                            // is picked up on the next outer pass.
                            float loopTillThisValue = mMassDropped + difference;
                            // Moves at most 0.5 per 10 ms tick, e.g. a difference of 1.2 takes
                            // steps of 0.5, 0.5 and 0.2, about 30 ms.
                            while (mMassDropped != loopTillThisValue) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    // An interrupt here ends the thread as well.
                                    return;
                                }
                                if (mMassDropped < loopTillThisValue) {
                                    if (loopTillThisValue - mMassDropped > 0.5f)
                                        mMassDropped += 0.5f;
                                    else
                                        mMassDropped += (loopTillThisValue
                                                - mMassDropped);
                                } else {
                                    // Mirror branch for when the total lies below the shown value.
                                    if (mMassDropped - loopTillThisValue > 0.5f)
                                        mMassDropped -= 0.5f;
                                    else
                                        mMassDropped -= (mMassDropped - loopTillThisValue);
                                }
                                float percentage;
                                // A negative shown mass clamps the fill to zero width.
                                if (mMassDropped >= 0) {
                                    percentage = mMassDropped / mTotalMass;
                                } else {
                                    percentage = 0;
                                }
                                // Fill width is the empty bar's region width times the fraction,
                                // e.g. a 100-wide bar at 0.25 gives 25.
                                mFill.setRegion(mFill.getRegionX(), mFill.getRegionY(),
                                        (int) (mEmpty.getRegionWidth() * percentage), mFill.getRegionHeight());
                                // Bounds follow the new region width so the sprite is cropped
                                // rather than stretched.
                                mFill.setBounds(mFill.getX(), mFill.getY(), mEmpty.getRegionWidth() * percentage,
                                        mFill.getRegionHeight());
                            }
                        }
                    }
                }
            }
        });
        growthThread.start();
    }

    /**
     * Interrupts any gauge thread and resets the gauge for the given level, so checkForGrowth must
     * be called again afterward.
     */
    public void syncWithLevelDetails(LevelDetails levelDetailsRef) {
        if (growthThread != null) {
            growthThread.interrupt();
            growthThread = null;
        }
        this._levelDetailsRef = levelDetailsRef;
        mTargetPercentage = this._levelDetailsRef.mTarget;
        // Converts the percentage target to an x offset, e.g. a 200-wide bar with target 40 puts
        // the mark 80 from its left edge.
        float pos = ((mEmpty.getWidth() * mTargetPercentage )/ 100);
        mMark.setPosition(mEmpty.getX() + pos, mEmpty.getY());
        // The fill restarts as a 2-wide sliver, not zero width.
        mFill.setRegion(mFill.getRegionX(), mFill.getRegionY(), 2, mFill.getRegionHeight());
        mFill.setBounds(mFill.getX(), mFill.getY(), 2, mFill.getRegionHeight());
        mTotalMass = this._levelDetailsRef.getTotalMass();
        mRemainingMass = 1.0f;
        this._levelDetailsRef.mRemainingMassPercentage = mRemainingMass;
        mCurrentPercentage = 0;
        mMassDropped = 0.0f;
        mMassTempDropped = 0.0f;
    }

    /**
     * Only adds to the locked running total; the gauge thread turns it into fractions and the fill
     * animation. The log shows the mass as a percent of the level total.
     */
    public void grow(float mass) {

        _game.mCallBack.Logd("cheese_slice", "Growing " + ((mass/mTotalMass)*100));
        synchronized (this) {
            mMassTempDropped += mass;
        }
    }

    /**
     * Every state overlay and its buttons are drawn diff units left of their set positions while
     * the menu is offset by the slide.
     */
    @Override
    public void draw(SpriteBatch batch, GameScreen screen)
    {
        float diff = origX - getX();

        switch(_state)
        {
            case PAUSED:

                // The base menu is drawn before the overlay so the overlay sits on top of it.
                super.draw(batch);
                batch.draw(_PausedRegion, (186 * _game.mBridge.xModify
                        - diff), (1024-467) * _game.mBridge.yModify);

                this._menuButton.
                        setMovingPosition(_menuButton.origX - diff, _menuButton.origY);
                this._retryButton.
                        setMovingPosition(_retryButton.origX - diff, _retryButton.origY);
                this._resumeButton.
                        setMovingPosition(_resumeButton.origX - diff, _resumeButton.origY);

                _menuButton.draw(batch);
                _retryButton.draw(batch);
                _resumeButton.draw(batch);
                break;
            case FAILED:

                super.draw(batch);
                batch.draw(_FailedRegion, (138 * _game.mBridge.xModify
                        - diff), (1024-489) * _game.mBridge.yModify);

                this._menuButton.
                        setMovingPosition(_menuButton.origX - diff, _menuButton.origY);
                this._retryButton.
                        setMovingPosition(_retryButton.origX - diff, _retryButton.origY);
                _menuButton.draw(batch);
                _retryButton.draw(batch);
                break;
            case CLEARED:

                super.draw(batch);
                batch.draw(_ClearedRegion, (133 * _game.mBridge.xModify
                        - diff), (1024-387) * _game.mBridge.yModify);

                this._menuButton.
                        setMovingPosition(_menuButton.origX - diff, _menuButton.origY);
                this._retryButton.
                        setMovingPosition(_retryButton.origX - diff, _retryButton.origY);
                this._nextButton.
                        setMovingPosition(_nextButton.origX - diff, _nextButton.origY);

                _menuButton.draw(batch);
                _retryButton.draw(batch);
                // Stars are drawn after retry and before the next button, at their stored
                // positions shifted by the slide offset.
                for(int i=0; i< starCount; i++)
                    batch.draw(_starRegion, _starPositions[i].x - diff, _starPositions[i].y);
                _nextButton.draw(batch);
                break;
            // Unlike the other end states, game over skips the base menu, draws the cleared region
            // higher up, and raises the stars by (1024-724) scaled units.
            case GAME_OVER:

                batch.draw(_ClearedRegion, (133 * _game.mBridge.xModify
                        - diff), (1024-87) * _game.mBridge.yModify);

                this._menuButton.
                        setMovingPosition(_menuButton.origX - diff, _menuButton.origY);
                this._retryButton.
                        setMovingPosition(_retryButton.origX - diff, _retryButton.origY);

                _menuButton.draw(batch);
                _retryButton.draw(batch);
                for(int i=0; i< starCount; i++)
                    batch.draw(_starRegion, _starPositions[i].x - diff,
                            _starPositions[i].y+(1024-724) * _game.mBridge.yModify);
                break;
            // During play only the pause and reset buttons are drawn, with no slide offset.
            default:


                _pauseButon.draw(batch);
                _resetButton.draw(batch);
                break;
        }

        // The gauge is drawn after the state graphics, so it is on top of them in every state but
        // game over.
        if (_state != GameState.GAME_OVER) {
            mEmpty.draw(batch);
            mFill.draw(batch);
            mMark.draw(batch);
        }
    }

    /**
     * Reports whether the press landed on a button that the current state checks.
     */
    @Override
    public boolean onTouchDown(float screenX, float screenY)
    {
        switch(_state)
        {
            // With no break, a press on pause that misses resume falls through to the retry and
            // menu checks.
            case PAUSED:
                if(_resumeButton.touchedSprite(screenX, screenY))
                    return true;
            case FAILED:
                if(_retryButton.touchedSprite(screenX, screenY))
                    return true;
                else if(_menuButton.touchedSprite(screenX, screenY))
                    return true;
                break;
            case CLEARED:
                if(_nextButton.touchedSprite(screenX, screenY))
                    return true;
                else if(_retryButton.touchedSprite(screenX, screenY))
                    return true;
                else if(_menuButton.touchedSprite(screenX, screenY))
                    return true;
                break;
            // Game over is hit-tested against the pause and reset buttons here.
            case GAME_OVER:
            default:

                if(_pauseButon.touchedSprite(screenX, screenY))
                    return true;
                else if(_resetButton.touchedSprite(screenX, screenY))
                    return true;

                break;
        }

        return false;
    }

    /**
     * Maps the released point to the button it hit for the current state.
     */
    @Override
    public BUTTON onTouchUp(float screenX, float screenY)
    {
        switch(_state)
        {
            // Resume returns PAUSE, the same value as the in-play pause button, and a miss falls
            // through to retry and menu.
            case PAUSED:
                if(_resumeButton.touchedSprite(screenX, screenY))
                    return BUTTON.PAUSE;
            case FAILED:
                if(_retryButton.touchedSprite(screenX, screenY))
                    return BUTTON.RETRY;
                else if(_menuButton.touchedSprite(screenX, screenY))
                    return BUTTON.MENU;
                break;
            case CLEARED:
                if(_nextButton.touchedSprite(screenX, screenY))
                    return BUTTON.NEXT;
                else if(_retryButton.touchedSprite(screenX, screenY))
                    return BUTTON.RETRY;
                else if(_menuButton.touchedSprite(screenX, screenY))
                    return BUTTON.MENU;
                break;
            case GAME_OVER:
                if(_retryButton.touchedSprite(screenX, screenY))
                    return BUTTON.RETRY;
                else if(_menuButton.touchedSprite(screenX, screenY))
                    return BUTTON.MENU;
                break;
            default:

                if(_pauseButon.touchedSprite(screenX, screenY))
                    return BUTTON.PAUSE;
                else if(_resetButton.touchedSprite(screenX, screenY))
                    return BUTTON.RETRY;

                break;
        }

        // NONE means no button for the current state was hit.
        return BUTTON.NONE;
    }

    private MoveBy moveBy = new MoveBy(300, 0, 0.3f);
    public boolean stop = false;
    /**
     * Advances the slide by the frame time.
     */
    public void update(float deltaTime) {
        moveBy.act(deltaTime);
    }

    @Override
    public void onStateChanged(GameState s)
    {
        super.onStateChanged(s);
        // Called after the base handling, so the slide is set up afresh on every state change.
        moveBy.reset();
    }
}
