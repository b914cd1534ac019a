/*
 * Presents the in-level overlay panel and its buttons. Every region is cut from two textures held
 * by game.mBridge, and every position is scaled by its xModify and yModify factors. The game calls
 * onStateChanged to record the current GameState and to place the buttons that state uses.
 * onTouchDown and onTouchUp then hit-test only those buttons: the first reports whether any button
 * was hit, and the second reports which BUTTON value the hit maps to. The panel is itself a
 * Sprite, so draw renders just its background region.
 */
package com.dalnotix.org.cheeseslice.menu;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.screens.GameScreen;
import com.dalnotix.org.cheeseslice.sprites.ButtonSprite;
import com.dalnotix.org.cheeseslice.utils.MyTextureRegion;

public class InGameMenu extends Sprite{
	
	/**
	 * Values returned by onTouchUp. NONE means no button offered in the current state was hit, and
	 * this class never returns THROW.
	 */
	public static enum BUTTON{
		NEXT,MENU,PAUSE,RETRY,NONE,THROW
	};
	public int starCount = 0;
	protected ButtonSprite  _menuButton = null;
	protected ButtonSprite	_retryButton = null;
	protected ButtonSprite _resumeButton = null;
	protected ButtonSprite _resetButton = null;
	protected ButtonSprite _nextButton = null;
	protected ButtonSprite _pauseButon = null;
	protected MyTextureRegion _FailedRegion = null;
	protected MyTextureRegion _PausedRegion = null;
	protected MyTextureRegion _ClearedRegion = null;
	protected MyTextureRegion _ButtonBg = null;
	protected MyTextureRegion _starRegion = null;
	/**
	 * Written by onStateChanged and read by both touch handlers; volatile makes a new state
	 * visible to threads other than the writer. It starts as LOADING, which neither handler
	 * matches, so no touch counts until a state is set.
	 */
	protected volatile GameState _state = GameState.LOADING;
	protected Game _game = null;
	/**
	 * Three star spots, each scaled like the buttons: the first lies at 160*xModify, 527*yModify,
	 * so with xModify 0.5 its x is 80.
	 */
	protected Vector2 _starPositions[] = new Vector2[3];
	protected boolean touched = false;
	
	public InGameMenu(Game game) 
	{
		_game = game;
		_menuButton = new ButtonSprite(new MyTextureRegion(game.mBridge.levelOverLay,506, 621, 617, 706, game.mBridge.xModify, game.mBridge.yModify));
		_retryButton =  new ButtonSprite(new MyTextureRegion(game.mBridge.levelOverLay,506, 621, 762, 851,game.mBridge.xModify, game.mBridge.yModify));
		_resumeButton =  new ButtonSprite(new MyTextureRegion(game.mBridge.levelOverLay,506, 621, 474, 563,game.mBridge.xModify, game.mBridge.yModify));
		_resetButton =  new ButtonSprite(new MyTextureRegion(game.mBridge.assets2,658, 704, 31, 78,game.mBridge.xModify, game.mBridge.yModify));
		_nextButton =  new ButtonSprite(new MyTextureRegion(game.mBridge.levelOverLay, 506, 621, 336, 425, game.mBridge.xModify, game.mBridge.yModify));
		_pauseButon = new ButtonSprite(new MyTextureRegion(game.mBridge.assets2, 554, 630, 18, 89, game.mBridge.xModify, game.mBridge.yModify));
		_ButtonBg = new MyTextureRegion(game.mBridge.levelOverLay,15, 483, 491, 1003,game.mBridge.xModify, game.mBridge.yModify);
		// setBounds takes the panel's size from the background region but also sets its position
		// to the region's texture coordinates. The setPosition call at the end must come after it
		// to replace that position.
		this.setRegion(_ButtonBg);
		this.setBounds(_ButtonBg.getRegionX(), _ButtonBg.getRegionY(),_ButtonBg.getRegionWidth(),_ButtonBg.getRegionHeight());
		_starRegion = new MyTextureRegion(game.mBridge.levelOverLay,506, 584, 894, 972, game.mBridge.xModify, game.mBridge.yModify);
		_FailedRegion		= new MyTextureRegion(game.mBridge.levelOverLay,41, 406, 227, 310,game.mBridge.xModify, game.mBridge.yModify);
		_PausedRegion		= new MyTextureRegion(game.mBridge.levelOverLay,56, 302, 80, 174,game.mBridge.xModify, game.mBridge.yModify);
		_ClearedRegion = new MyTextureRegion(game.mBridge.levelOverLay,  35,  402,  365,  440, game.mBridge.xModify, game.mBridge.yModify);
		// The pause and reset buttons are placed once here; onStateChanged never moves them.
		_pauseButon.setPosition(496* game.mBridge.xModify, 940* game.mBridge.yModify);
		_resetButton.setPosition(563* game.mBridge.xModify, 891* game.mBridge.yModify);
		_starPositions[0] = new Vector2(160 * game.mBridge.xModify,527  * game.mBridge.yModify);
		_starPositions[1] = new Vector2(288 * game.mBridge.xModify,527  * game.mBridge.yModify);
		_starPositions[2] = new Vector2(396 * game.mBridge.xModify,527  * game.mBridge.yModify);
		setPosition(80*game.mBridge.xModify, 264*game.mBridge.yModify);
	}//InGameMenu
	
	public void draw(SpriteBatch batch, GameScreen screen)
	{
		super.draw(batch);
	}
	
	/**
	 * Returns true only when the point hits a button offered in the current state, so a caller can
	 * tell a press on the panel from one on the game. Any state without a case returns false.
	 */
	public boolean onTouchDown(float x, float y)
	{
		switch(_state)
		{
			case CLEARED:
				if(_nextButton.touchedSprite(x, y) ||
					_retryButton.touchedSprite(x, y) ||
					_menuButton.touchedSprite(x, y))
					return true;
					// Without this break, CLEARED would fall into PAUSED and also test the resume
					// button.
					break;
			case PAUSED:
				if(_resumeButton.touchedSprite(x, y))
					return true;
				// paused also offers retry and menu
			case FAILED:
				if(_retryButton.touchedSprite(x, y) ||
						_menuButton.touchedSprite(x, y))
						return true;
					break;
			default:
				break;
		}
		
		return false;
	}
		
	/**
	 * Maps a release point to a BUTTON for the current state. Buttons are tested in order, so the
	 * first hit wins, and the resume button reports BUTTON.PAUSE. States other than PAUSED, FAILED
	 * and CLEARED yield NONE.
	 */
	public InGameMenu.BUTTON onTouchUp(float x, float y)
	{
		switch(_state)
		{
			case PAUSED:
				if(_resumeButton.touchedSprite(x, y) )
					return BUTTON.PAUSE;
				// paused also offers retry and menu
			case FAILED:
				if(_retryButton.touchedSprite(x, y) )
					return BUTTON.RETRY;
				if(_menuButton.touchedSprite(x, y) )
					return BUTTON.MENU;
				break;
			case CLEARED:
				if(_nextButton.touchedSprite(x, y) )
					return BUTTON.NEXT;
					
				if(_retryButton.touchedSprite(x, y) )
					return BUTTON.RETRY;
					
				if(_menuButton.touchedSprite(x, y) )
					return BUTTON.MENU;
				break;
			default:
				break;
		}
		return BUTTON.NONE;
	}
	
	
	
	/**
	 * Stores the state first, then moves the buttons that state shows, with every coordinate
	 * scaled: retry's 134 becomes 134*xModify. Buttons a state does not place keep their last
	 * position. States with no case, such as LOADING, only update _state.
	 */
	public void onStateChanged(GameState state)
	{
		_state = state;
		switch(state)
		{
			case FAILED:
				_menuButton.setPosition(379* _game.mBridge.xModify,300* _game.mBridge.yModify);
				_retryButton.setPosition(134* _game.mBridge.xModify,306* _game.mBridge.yModify);
				break;
			case CLEARED:
					_nextButton.setPosition(253* _game.mBridge.xModify,408* _game.mBridge.yModify);
					_menuButton.setPosition(379* _game.mBridge.xModify,300* _game.mBridge.yModify);
					_retryButton.setPosition(134* _game.mBridge.xModify,306* _game.mBridge.yModify);
				break;
			// GAME_OVER places buttons at separate spots, but neither touch handler has a
			// GAME_OVER case, so in this state they return false and NONE.
			case GAME_OVER:
				_nextButton.setPosition(153* _game.mBridge.xModify,508* _game.mBridge.yModify);
				_menuButton.setPosition(479* _game.mBridge.xModify,100* _game.mBridge.yModify);
				_retryButton.setPosition(34* _game.mBridge.xModify,106* _game.mBridge.yModify);
				break;
			case PAUSED:
				_resumeButton.setPosition(253* _game.mBridge.xModify,408* _game.mBridge.yModify);
				_menuButton.setPosition(379* _game.mBridge.xModify,300* _game.mBridge.yModify);
				_retryButton.setPosition(134* _game.mBridge.xModify,306* _game.mBridge.yModify);
				break;
			default:
				break;
		}
	}
}//class InGameMenu
