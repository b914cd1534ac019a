/*
 * Main menu screen of a libGDX game, which also receives all input itself. The constructors queue
 * menu textures, fonts and music on the shared AssetManager. While _State is INITIALIZE, update
 * advances loading and present draws a progress bar; once loading is done, init builds a Stage
 * with menu buttons, a credits image, an optional extra panel, and pages of level buttons laid out
 * to the right of the menu. Moving between menu, level pages, credits and the extra panel slides
 * every Stage actor at once. Meanwhile _State stays IGNORE, which drops touches, until delayState
 * switches to the target state on the render thread. A tapped button is found by name, and the
 * LOADING and LOADED states hand off to GameScreen.
 */
package com.dalnotix.org.cheeseslice.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.base.IGameSettings;
import com.dalnotix.org.cheeseslice.base.Screen;
import com.dalnotix.org.cheeseslice.menu.CommonAssets;
import com.dalnotix.org.cheeseslice.menu.LevelScreenRegions;
import com.dalnotix.org.cheeseslice.utils.ButtonImage;
import com.dalnotix.org.cheeseslice.utils.GameConstants;
import com.dalnotix.org.cheeseslice.utils.MyTextureRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Registers itself as the input processor, so the Stage gets no events. Buttons are found by
 * calling Stage.hit on converted touch coordinates and comparing the ButtonImage names with the
 * string constants below.
 */
public class MainMenu extends Screen implements InputProcessor {

	/**
	 * These strings are the ButtonImage names that touchDown and touchUp compare. The button named
	 * with _SettingsString shows the score on release, and the one named with _HelpString opens
	 * the credits view.
	 */
	private final String _PlayString = "Play";
	private final String _HelpString = "Help";
	private final String _SettingsString = "Settings";
	private final String _CreditsString = "Credits";
	private final String _SoundString = "Sound";
	private final String _SoundOffString = "SoundOff";

	private final String _RateButtonString = "Rate";
	private final String _LaterButtonString = "Later";
	private final String _NeverButtonString = "Never";
	private final String _GetItButtonString = "GetIt";
	private final String _GrenadierString = "Grenadier";
	private final String _MoreGamesString = "MoreGames";
	/**
	 * Chooses which extra panel createAssets builds. goBackToLevels resets it to NONE, so Play
	 * then goes straight to the level pages.
	 */
	IGameSettings.SCREEN additionalScreen;

	/**
	 * INITIALIZE while assets load, IGNORE while a slide runs, and LEVELS, CREDITS,
	 * ADDITIONAL_SCREEN or DEFAULT once a view has settled. LOADING and LOADED run the hand-off to
	 * a level, and MARK_TO_QUIT then QUIT run the exit.
	 */
	private volatile ScreenState _State = ScreenState.INITIALIZE;
	private LevelScreenRegions _MenuTextures;
	
	/**
	 * Stays -1 until the first touchDown in LEVELS, and touchUpLevels ignores releases while it is
	 * negative. _xLastTouched keeps the x of button "1" at touch start, so findToMove can measure
	 * how far a drag moved the pages.
	 */
	private float _xLast = -1;
	private float _xLastTouched = 0;
	
	private Image _PlayButton;
	private Image _ScoreButton;
	private Image _HelpButton;
	private Image _SoundOn;
	private Image _SoundOff;
	private Image _Title;
	private Image _GrenadierImage;
	private Image _RateUsImage;
	private Image _RateButtonImage;
	private Image _LaterButtonImage;
	private Image _NeverButtonImage;
	private Image _GetItButtonImage;
	private Image _MoreGamesImage;
	private Image _CommingSoon;
	private Image _BackButtonImage;

	private TextureRegion _PlayButtonReg;
	private TextureRegion _ScoreButtonReg;
	private TextureRegion _HelpButtonReg;
	private TextureRegion _SoundOnReg;
	private TextureRegion _SoundOffReg;
	private TextureRegion _Grenadier;
	private TextureRegion _RateUs;
	private TextureRegion _Rate;
	private TextureRegion _Later;
	private TextureRegion _Never;
	private TextureRegion _GetIt;
	private TextureRegion _MoreGames;
	private TextureRegion _Credits;
	private TextureRegion _commingSoon;
	private TextureRegion _BackButton;
	private TextureRegion _Star;
	private TextureRegion _notEnoughStars;
	
	private Music music;
	private BitmapFont _Font;
	private BitmapFont _SmallFont;
	
	/**
	 * populateLevels adds up stars page by page in _TempStars and stores each page total in
	 * _LevelStars. It also writes a trailing -1, so the level count must fit in seven pages or the
	 * write past index 7 throws.
	 */
	private int _TempStars = 0;
	private int[] _LevelStars = new int[8];
	private AssetManager _AssetManager;

	private final Stage _Stage;
	private final SpriteBatch _Batcher;

	/**
	 * Created and given the no-argument load on the first LOADED frame, then reused for every
	 * later level.
	 */
	private GameScreen _LevelLoader = null;

	/**
	 * A 4 by 4 grid gives 16 levels per page, the same 16 used in play(float, int) and
	 * getCurrentFirst. xoffset is the left margin of each page's first column, and touchUpLevels
	 * uses it to test whether a page is aligned.
	 */
	private final int rows = 4;
	private final int cols = 4;
	private final int xoffset = 40;
	private final int yoffset = 120;

	/**
	 * Holds labels only for unlocked buttons. Once lockAll is set it stays set, so unlocked levels
	 * form a prefix and entry i carries the label i+1.
	 */
	private final ArrayList<Text> text = new ArrayList<Text>(); 
	private int _TotalPage = 0;

	private int _Episode = 0;
	private int _Level = 0;
	private int _TouchCount = 0;

	/**
	 * Set in populateLevels when a full page has fewer than 45 stars. From then on every later
	 * button is locked, whatever the unlocked level is.
	 */
	private boolean lockAll = false;
	
	private FPSLogger _fpsLogger = new FPSLogger();
	
	/**
	 * Ties a label to its button, so present can draw the label at the image's current position
	 * and the label follows each slide.
	 */
	static class Text {

		String text = new String();
		Image img = null;

		Text(String txt, Image i) {

			this.text = txt;
			this.img = i;
		}
	}
	
	private enum ScreenState {
		DEFAULT, IGNORE, QUIT, MARK_TO_QUIT, CREDITS, LEVELS, LOADING, LOADED, INITIALIZE, MORE_GAMES, ADDITIONAL_SCREEN
	}

	public Sprite boardStand = null;
		 
	
	/**
	 * Used when a level should open right after loading. Because _Level is above zero, init calls
	 * play(0, LevelToLoad-1) and jumps straight to that level's page. Assets2.png must already be
	 * loaded in the AssetManager, since get is called on it here.
	 */
	public MainMenu(Game game, int LevelToLoad) {
		
		super(game);
	
		_Stage = new Stage(new StretchViewport(game.WIDTH, game.HEIGHT));
		_Batcher = (SpriteBatch) _Stage.getBatch();
		// Replaces any earlier input processor, so from here on all touches reach this screen's
		// own handlers.
		Gdx.input.setInputProcessor(this);
		
		game.mBridge.cheeseDrop.setPosition(0, 1124*game.mBridge.xModify);
		game.mBridge.cheeseDrop.start();
		
		_AssetManager = game.mBridge.assetManager;
		Texture assets = _AssetManager.get(game.mBridge.Resolve("data/Assets2.png"), Texture.class);
		
		assets.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		_LoadingSprite = new Sprite(new MyTextureRegion(assets, 74, 344, 376, 565, game.mBridge.xModify, game.mBridge.yModify));
		_Level = LevelToLoad;
		
		// Both sprites are cut from the same place in the texture. update narrows mFill to the
		// loading fraction of mEmpty's width, and both use mEmpty's width for centring so their
		// left edges line up.
		mEmpty = new Sprite(new MyTextureRegion(assets, 255, 451, 76, 114, game.mBridge.xModify, game.mBridge.xModify));
		mFill = new Sprite(new MyTextureRegion(assets, 255, 451, 15, 53, game.mBridge.xModify, game.mBridge.xModify));
		
		mEmpty.setPosition(game.WIDTH/2 - mEmpty.getWidth()/2, game.mBridge.yModify*400);
		mFill.setPosition(game.WIDTH/2 - mEmpty.getWidth()/2, game.mBridge.yModify*400);
		
		addTextures();
	}

	/**
	 * Same as the other constructor except that _Level is 0, so init stays on the main menu.
	 */
	public MainMenu(Game game) {
		
		super(game);
	
		_Stage = new Stage(new StretchViewport(game.WIDTH, game.HEIGHT));
		_Batcher = (SpriteBatch) _Stage.getBatch();
		Gdx.input.setInputProcessor(this);
		
		game.mBridge.cheeseDrop.setPosition(0, 1124*game.mBridge.xModify);
		game.mBridge.cheeseDrop.start();

		_AssetManager = game.mBridge.assetManager;
		Texture assets = _AssetManager.get(game.mBridge.Resolve("data/Assets2.png"), Texture.class);
		
		assets.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		_LoadingSprite = new Sprite(new MyTextureRegion(assets, 74, 344, 376, 565, game.mBridge.xModify, game.mBridge.yModify));
		_Level = 0;
		
		mEmpty = new Sprite(new MyTextureRegion(assets, 255, 451, 76, 114, game.mBridge.xModify, game.mBridge.xModify));
		mFill = new Sprite(new MyTextureRegion(assets, 255, 451, 15, 53, game.mBridge.xModify, game.mBridge.xModify));
		
		mEmpty.setPosition(game.WIDTH/2 - mEmpty.getWidth()/2, game.mBridge.yModify*400);
		mFill.setPosition(game.WIDTH/2 - mEmpty.getWidth()/2, game.mBridge.yModify*400);
		
		addTextures();
	}

	/**
	 * Only queues the loads. The actual loading happens step by step in update while _State is
	 * INITIALIZE, and the fonts get linear filtering through the shared parameter.
	 */
	private void addTextures() {
		
		BitmapFontLoader.BitmapFontParameter parameter = new BitmapFontLoader.BitmapFontParameter();
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
		
		_AssetManager.load(game.mBridge.Resolve("data/MenuAssets.png"), Texture.class);
		_AssetManager.load(game.mBridge.Resolve("data/MenuAssets2.png"), Texture.class);
		_AssetManager.load(game.mBridge.Resolve("data/MenuAssets3.png"), Texture.class);
		_AssetManager.load(game.mBridge.Resolve("data/Credits.png"), Texture.class);

		_AssetManager.load(game.mBridge.Resolve("data/dsFont.fnt"), BitmapFont.class, parameter);
		_AssetManager.load(game.mBridge.Resolve("data/font.fnt"), BitmapFont.class, parameter);
		_AssetManager.load("data/Audio/gameloop.ogg", Music.class);
	}

	/**
	 * Runs once, when update sees that loading has finished. createAssets must come first because
	 * it builds _MenuTextures, _CommingSoon and _BackButtonImage. populateLevels then sets
	 * _TotalPage, which places those two actors on the page after the last level page.
	 */
	private void init() {
		
		createAssets();
		populateLevels(game.mCallBack.noOfLevels(), game.mBridge.SettingsManager.GetUnlockedLevel());

		// Example with WIDTH 480 and 48 levels: _TotalPage is 4, and page k's buttons start at
		// k*480+40. The image is therefore centred in the 1920 to 2400 slot, the one right after
		// page 3.
		_CommingSoon.setX(game.WIDTH*_TotalPage + game.WIDTH/2 - _CommingSoon.getWidth()/2);
		_CommingSoon.setY(game.HEIGHT/2 - _CommingSoon.getHeight()/2);
		
		_Stage.addActor(_CommingSoon);

		_BackButtonImage.setX(game.WIDTH*_TotalPage + 10);
		_BackButtonImage.setY(40);
		
		_Stage.addActor(_BackButtonImage);
		
		_BackButtonImage.addAction(Actions.rotateBy(180, 0.01f));
		
		// Only the constructor taking LevelToLoad sets _Level above zero.
		if(_Level > 0) {
			
			// A zero duration makes the slide finish at once. Example: _Level 20 passes 19, and
			// 19/16 = 1 shifts one extra page, which lands on page 2, where levels 17 to 32 sit.
			play(0.0f, _Level-1);
		}
	}

	@Override
	public void addDisplayed(boolean displayed) {

	}

	@Override
	public void back() {

		// Shifts every actor by the same amount so the Play button returns to x = 228*xModify,
		// undoing whatever horizontal offset the levels or credits view applied.
		if(_State == ScreenState.LEVELS || _State == ScreenState.CREDITS) {
			
			_State = ScreenState.DEFAULT;
			
			Actor first = _Stage.getRoot().findActor(_PlayString);
			float displace = 228f*game.mBridge.xModify;
			// Example with WIDTH 480 and xModify 1: play() moved Play from 228 to -252, so
			// currentX = 228 - (-252) = 480, and every actor moves 480 to the right. clearActions
			// cancels any slide still running, and the shift is taken from current positions.
			float currentX = displace - (first.getX());
				
			Array<Actor> actors = _Stage.getActors();
			
			for(Actor actor : actors) {
	
				actor.clearActions();
				actor.addAction(Actions.moveTo(actor.getX() + currentX, actor.getY(), 0.2f));
			}
		}
		
		else if(_State == ScreenState.ADDITIONAL_SCREEN) {
			
			// The extra panel sits one page down, and goBackToLevels slides on to the level pages
			// from there.
			goBackToLevels();
		}
		
		else {
			
			// present turns this into QUIT on the next frame and calls game.back() on the frame
			// after that.
			_State = ScreenState.MARK_TO_QUIT;
		}
	}

	/**
	 * Unloads each menu asset only if it is still loaded. The music is stopped before gameloop.ogg
	 * is unloaded, because the AssetManager disposes the Music when its reference count reaches
	 * zero.
	 */
	@Override
	public void dispose() {

		if (_AssetManager.isLoaded(game.mBridge.Resolve("data/MenuAssets.png")))
			_AssetManager.unload(game.mBridge.Resolve("data/MenuAssets.png"));

		if (_AssetManager.isLoaded(game.mBridge.Resolve("data/MenuAssets2.png")))
			_AssetManager.unload(game.mBridge.Resolve("data/MenuAssets2.png"));

		if (_AssetManager.isLoaded(game.mBridge.Resolve("data/MenuAssets3.png")))
			_AssetManager.unload(game.mBridge.Resolve("data/MenuAssets3.png"));

		if (_AssetManager.isLoaded(game.mBridge.Resolve("data/Credits.png")))
			_AssetManager.unload(game.mBridge.Resolve("data/Credits.png"));
		
		if (_AssetManager.isLoaded(game.mBridge.Resolve("data/dsFont.fnt")))
			_AssetManager.unload(game.mBridge.Resolve("data/dsFont.fnt"));

		if(music != null) {
			
			music.stop();
		}
		
		if (_AssetManager.isLoaded("data/Audio/gameloop.ogg"))
			_AssetManager.unload("data/Audio/gameloop.ogg");

		_Stage.dispose();
		
		_MenuTextures = null;
		System.gc();
	}

	private void helpNavigate(boolean right) {

	}

	@Override
	public boolean keyDown(int keycode) {

		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {

		return false;
	}
	
	/**
	 * Must run after loading is finished, because LevelScreenRegions and the AssetManager get
	 * calls need the loaded textures and fonts. Actors added later are drawn above earlier ones,
	 * and Stage.hit returns the topmost actor first.
	 */
	private void createAssets() {
		
		_MenuTextures = new LevelScreenRegions(game);

		_Font = _AssetManager.get(game.mBridge.Resolve("data/dsFont.fnt"), BitmapFont.class);
		_SmallFont = _AssetManager.get(game.mBridge.Resolve("data/font.fnt"), BitmapFont.class);
		
		music = _AssetManager.get("data/Audio/gameloop.ogg", Music.class);
		// playMusic is handed the loaded Music, and the decision whether it actually plays is left
		// to that call.
		game.mBridge.playMusic(music);
		
		_PlayButtonReg = new MyTextureRegion(_MenuTextures.menuTexture2, 710, 983, 149, 276, game.mBridge.xModify, game.mBridge.yModify);
		_ScoreButtonReg = new MyTextureRegion(_MenuTextures.menuTexture2, 626, 899, 15, 143, game.mBridge.xModify, game.mBridge.yModify);
		_HelpButtonReg = new MyTextureRegion(_MenuTextures.menuTexture2, 709, 983, 285, 400, game.mBridge.xModify, game.mBridge.yModify);

		_SoundOffReg = new MyTextureRegion(_MenuTextures.menuTexture2, 982, 1006, 37, 84, game.mBridge.xModify, game.mBridge.yModify);
		_SoundOnReg = new MyTextureRegion(_MenuTextures.menuTexture2, 917, 970, 15, 85, game.mBridge.xModify, game.mBridge.yModify);

		// The name given to ButtonImage is the string the touch handlers compare.
		_PlayButton = new ButtonImage(_PlayString, _PlayButtonReg);

		_PlayButton.setX(228*game.mBridge.xModify);
		_PlayButton.setY(427*game.mBridge.yModify);
		
		_Stage.addActor(_PlayButton);
		
		_ScoreButton = new ButtonImage(_SettingsString, _ScoreButtonReg);
		_ScoreButton.setX(226*game.mBridge.xModify);
		_ScoreButton.setY(303*game.mBridge.xModify);
		_Stage.addActor(_ScoreButton);
		
		_HelpButton = new ButtonImage(_HelpString, _HelpButtonReg);
		_HelpButton.setX(238*game.mBridge.xModify);
		_HelpButton.setY(176*game.mBridge.xModify);
		_Stage.addActor(_HelpButton);

		_SoundOn = new ButtonImage(_SoundString, _SoundOnReg);
		// The sound buttons sit at fixed pixel offsets from the right edge, not scaled by xModify.
		_SoundOn.setX(game.WIDTH - 100);
		_SoundOn.setY(19);
		_Stage.addActor(_SoundOn);

		_SoundOff = new ButtonImage(_SoundOffString, _SoundOffReg);
		_SoundOff.setX(game.WIDTH - 70);
		_SoundOff.setY(40);

		// _SoundOff is on the Stage only while sound is disabled, and toggleSound adds or removes
		// it. Because it is added after _SoundOn, hit finds it first where the two overlap, and
		// both routes end in toggleSound.
		if(!game.mBridge.SettingsManager.SoundEnabled()) {
			
			_Stage.addActor(_SoundOff);
		}
		
		_Title = new Image(_MenuTextures.title);
		_Title.setX(14*game.mBridge.xModify);
		_Title.setY(545*game.mBridge.yModify);

		_Stage.addActor(_Title);

		// Placed centred one full WIDTH left of the screen. credits() shifts everything right by
		// WIDTH to bring it into view, and back() shifts it out again.
		Image credits = new Image(_MenuTextures.credits);
		credits.setX(game.WIDTH/2 - _MenuTextures.credits.getRegionWidth()/2 - game.WIDTH);
		credits.setY(game.HEIGHT/2 - _MenuTextures.credits.getRegionHeight()/2); 

		_Stage.addActor(credits);
		
		additionalScreen = game.mBridge.SettingsManager.ShowScreen();
		
		_MoreGames = new MyTextureRegion(_MenuTextures.menuTexture3, 805, 991, 489, 527, game.mBridge.xModify, game.mBridge.yModify);
		_notEnoughStars = new MyTextureRegion(_MenuTextures.menuTexture3, 638, 1014, 555, 690, game.mBridge.xModify, game.mBridge.yModify);
		_commingSoon = new MyTextureRegion(_MenuTextures.menuTexture3, 607, 1003, 735, 986, game.mBridge.xModify, game.mBridge.yModify);
		_Star = new MyTextureRegion(_MenuTextures.menuTexture3, 880, 917, 334, 371, game.mBridge.xModify, game.mBridge.yModify);
		
		_MoreGamesImage = new ButtonImage(_MoreGamesString, _MoreGames);
		_MoreGamesImage.setX(10);
		_MoreGamesImage.setY(game.HEIGHT - _MoreGamesImage.getHeight() - 20);
		_Stage.addActor(_MoreGamesImage);

		// Named "Dummy". touchUpLevels treats a tap on it as a BUY redirect when ads are enabled,
		// and init positions it.
		_CommingSoon = new ButtonImage("Dummy", _commingSoon);
		
		_BackButton = new MyTextureRegion(_MenuTextures.menuTexture3, 715, 823, 335, 444, game.mBridge.xModify, game.mBridge.yModify);
		// touchUpLevels matches this button through getName() against "back".
		_BackButtonImage = new ButtonImage("back", _BackButton);
		
		// The GRENADIER and RATE panels are placed above the top edge, at y greater than HEIGHT,
		// and showRateScreen slides everything down by HEIGHT to show them. Any other value builds
		// no panel, so the panel images stay null.
		switch(additionalScreen) {
		
		case GRENADIER:
			
			_Grenadier = new MyTextureRegion(_MenuTextures.menuTexture3, 19, 629, 16, 690, game.mBridge.xModify, game.mBridge.yModify);
			_Later = new MyTextureRegion(_MenuTextures.menuTexture3, 870, 985, 69, 158, game.mBridge.xModify, game.mBridge.yModify);
			_Never = new MyTextureRegion(_MenuTextures.menuTexture3, 711, 826, 199, 288, game.mBridge.xModify, game.mBridge.yModify);
			_GetIt = new MyTextureRegion(_MenuTextures.menuTexture3, 870, 985, 199, 288, game.mBridge.xModify, game.mBridge.yModify);
			
			_GrenadierImage = new ButtonImage(_GrenadierString, _Grenadier);
			_LaterButtonImage = new ButtonImage(_LaterButtonString, _Later);
			_NeverButtonImage = new ButtonImage(_NeverButtonString, _Never);
			_GetItButtonImage = new ButtonImage(_GetItButtonString, _GetIt);
			
			_GrenadierImage.setX(game.WIDTH/2 - _Grenadier.getRegionWidth()/2);
			// After the HEIGHT drop in showRateScreen, the panel rests at 200*yModify above the
			// bottom.
			_GrenadierImage.setY(game.HEIGHT + 200 * game.mBridge.yModify);

			_Stage.addActor(_GrenadierImage);
			
			_GetItButtonImage.setX(game.mBridge.xModify * 50);
			_GetItButtonImage.setY(game.HEIGHT + game.mBridge.yModify * 50);
			
			_NeverButtonImage.setX(250*game.mBridge.xModify);
			_NeverButtonImage.setY(game.HEIGHT + game.mBridge.yModify * 50);
			
			_LaterButtonImage.setX(450 * game.mBridge.xModify);
			_LaterButtonImage.setY(game.HEIGHT + game.mBridge.yModify * 50);
			
			_Stage.addActor(_GetItButtonImage);
			_Stage.addActor(_NeverButtonImage);
			_Stage.addActor(_LaterButtonImage);
			
			break;

		case RATE:
			
			_RateUs = new MyTextureRegion(_MenuTextures.menuTexture3, 19, 574, 700, 996, game.mBridge.xModify, game.mBridge.yModify);
			_Later = new MyTextureRegion(_MenuTextures.menuTexture3, 870, 985, 69, 158, game.mBridge.xModify, game.mBridge.yModify);
			_Never = new MyTextureRegion(_MenuTextures.menuTexture3, 711, 826, 199, 288, game.mBridge.xModify, game.mBridge.yModify);
			_Rate = new MyTextureRegion(_MenuTextures.menuTexture3, 692, 807, 69, 158, game.mBridge.xModify, game.mBridge.yModify);
			
			// The name "empty-test" matches no branch in touchDown or touchUp, so tapping the
			// panel body does nothing.
			_RateUsImage = new ButtonImage("empty-test", _RateUs);
			_RateButtonImage = new ButtonImage(_RateButtonString, _Rate);
			_LaterButtonImage = new ButtonImage(_LaterButtonString, _Later);
			_NeverButtonImage = new ButtonImage(_NeverButtonString, _Never);
			
			_RateUsImage.setX(game.WIDTH/2 - _RateUs.getRegionWidth()/2);
			_RateUsImage.setY(game.HEIGHT + 500 * game.mBridge.yModify);
			
			_Stage.addActor(_RateUsImage);
			
			_RateButtonImage.setX(game.mBridge.xModify * 50);
			_RateButtonImage.setY(game.HEIGHT + game.mBridge.yModify * 50);
			
			_NeverButtonImage.setX(250*game.mBridge.xModify);
			_NeverButtonImage.setY(game.HEIGHT + game.mBridge.yModify * 50);
			
			_LaterButtonImage.setX(450 * game.mBridge.xModify);
			_LaterButtonImage.setY(game.HEIGHT + game.mBridge.yModify * 50);
			
			_Stage.addActor(_RateButtonImage);
			_Stage.addActor(_NeverButtonImage);
			_Stage.addActor(_LaterButtonImage);
			
			break;
			
		default:
			break;
		}
	}

	@Override
	public void pause() {
		
		game.mCallBack.Logd("cheese_slice", "Paused");
	}

	/**
	 * Only INITIALIZE does work here. Each call loads a slice of the queue, and at progress 1
	 * finishLoading has nothing left to wait for.
	 */
	@Override
	public void update(float deltaTime) {
		
		switch(_State) {

		case INITIALIZE:
				
			_AssetManager.update();

			if(_AssetManager.getProgress() == 1.0f) {
					
				_AssetManager.finishLoading();
				// DEFAULT is set before init. When init calls play, play sets IGNORE and schedules
				// LEVELS, and an assignment made after init would overwrite that.
				_State = ScreenState.DEFAULT;
				init();
			}
			
			else {
				
				// Example: at progress 0.5 with an mEmpty region 200 wide, the mFill region and
				// bounds become 100 wide, so the bar shows half full.
				mFill.setRegion(mFill.getRegionX(), mFill.getRegionY(), (int)(_AssetManager.getProgress() * mEmpty.getRegionWidth()), mFill.getRegionHeight());
				mFill.setBounds(mFill.getX(), mFill.getY(), _AssetManager.getProgress() * mEmpty.getRegionWidth(), mFill.getRegionHeight());
			}
			
			break;
			
		default:
			break;
		}
	}

	/**
	 * Clears the screen and advances both the character clock in time and the Stage actions every
	 * frame, whatever the state. Then it draws according to the state or carries out the two-frame
	 * exit.
	 */
	@Override
	public void present(float deltaTime) {
		
		GL20 gl = Gdx.gl;
		
		gl.glClearColor(0, 0, 0, 0);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		time += Gdx.graphics.getDeltaTime();
		_Stage.act(Gdx.graphics.getDeltaTime());

		if(_State == ScreenState.QUIT) {
			
			game.back();
		}
		
		else if(_State == ScreenState.MARK_TO_QUIT) {
			
			_State = ScreenState.QUIT;
		}
		
		else {
		
			switch(_State) {
	
			case INITIALIZE:
				
				// The Stage is still empty at this point, because createAssets has not run yet.
				// Only the loading sprite and the bar show.
				_Stage.draw();
				
				_Batcher.begin();
				_Batcher.draw(_LoadingSprite, game.WIDTH/2 - _LoadingSprite.getWidth()/2, game.HEIGHT/2 - _LoadingSprite.getHeight()/2 + 100);

				mEmpty.draw(_Batcher);
				mFill.draw(_Batcher);

				_Batcher.end();
				
				break;
	
			case LEVELS:
				
				_Batcher.begin();
				_Batcher.draw(_MenuTextures.background, 0, 0);
				
				if(_State == ScreenState.DEFAULT){
					game.mBridge.cheeseDrop.draw(_Batcher, Gdx.app.getGraphics().getDeltaTime());
				}
				

				if(_State == ScreenState.DEFAULT){
					_Batcher.draw(getCharacterFrame(),-10.0f*game.mBridge.xModify+xDisp, -60.0f*game.mBridge.yModify+yDisp);
				}
				_Batcher.end();

				_Stage.draw();

				_Batcher.begin();
				
				for(int i = 0; i < text.size(); i++) {

					// Labels sit a quarter of the button width in. From entry 9 on (labels 10 and
					// up) they use a twelfth, because two digits are wider.
					float x = text.get(i).img.getX() + text.get(i).img.getWidth()/4.0f;

					if(i >= 9) {

						x = text.get(i).img.getX() + text.get(i).img.getWidth()/12.0f;
					}
					
					_Font.draw(_Batcher, text.get(i).text, x, text.get(i).img.getY() + 90 * game.mBridge.xModify);
				}
				
				int currentPage = getCurrentPage();
				// getCurrentPage equals _TotalPage only on the slot after the last level page, so
				// the star counter is hidden there.
				if(currentPage != _TotalPage) {
					
					if(currentPage > 1) {
						
						// Shows the current page's star total out of 48, which is 16 levels at up
						// to 3 stars each, since calculateButtonIndex returns at most 4.
						_SmallFont.draw(_Batcher, _LevelStars[currentPage-1] + "/" + 48, 180, 750);
						
						// 18+9+18 is 45, the same threshold that sets lockAll in populateLevels.
						// The banner shows when the previous page stayed below it.
						if(_LevelStars[currentPage-2] < (18+9+18)) {
							
							_Batcher.draw(_notEnoughStars, 100, 10);
						}
					}
					
					else {
						
						_SmallFont.draw(_Batcher, _LevelStars[0] + "/" + 48, 180, 750);
					}
					
					_Batcher.draw(_Star, 260, 725);
					
				}
				
				_Batcher.end();
				_fpsLogger.log();
				break;
	
			// Draws the loading frame once before switching to LOADED, so the loading image is on
			// screen before the next frame's level load runs.
			case LOADING:

				_Batcher.begin();
				_Batcher.draw(_LoadingSprite, game.WIDTH/2 - _LoadingSprite.getWidth()/2, game.HEIGHT/2 - _LoadingSprite.getHeight()/2 + 100);

				mEmpty.draw(_Batcher);
				mFill.draw(_Batcher);

				_Batcher.end();
				
				_State = ScreenState.LOADED;
				break;
	
			case LOADED:
				
				_Batcher.begin();
				_Batcher.draw(_LoadingSprite, game.WIDTH/2 - _LoadingSprite.getWidth()/2, game.HEIGHT/2 - _LoadingSprite.getHeight()/2 + 100);
				
				mEmpty.draw(_Batcher);
				mFill.draw(_Batcher);

				_Batcher.end();
				
				// The GameScreen is built and given its no-argument load only the first time.
				// Every hand-off still calls load with the chosen episode and level.
				if(_LevelLoader == null) {
					
					_LevelLoader  = new GameScreen(game);
					_LevelLoader.load();
				}
				
				_LevelLoader.load(_Episode, _Level);
				
				game.setScreen(_LevelLoader);
				break;
				
			// Covers DEFAULT, CREDITS, IGNORE and ADDITIONAL_SCREEN. The falling cheese and the
			// character are drawn only in DEFAULT, so they vanish while a slide runs.
			default:
				_Batcher.begin();
				_Batcher.draw(_MenuTextures.background, 0, 0);

				if(_State == ScreenState.DEFAULT){
					game.mBridge.cheeseDrop.draw(_Batcher, Gdx.app.getGraphics().getDeltaTime());
				}
				if(_State == ScreenState.DEFAULT){
					_Batcher.draw(getCharacterFrame(),-10.0f*game.mBridge.xModify+xDisp, -60.0f*game.mBridge.yModify+yDisp);
				}
				_Batcher.end();

				_Stage.draw();
				
				_Batcher.begin();

				
				for(int i = 0; i < text.size(); i++) {

					float x = text.get(i).img.getX() + text.get(i).img.getWidth()/4.0f;

					if(i >= 9) {

						x = text.get(i).img.getX() + text.get(i).img.getWidth()/12.0f;
					}
					
					_Font.draw(_Batcher, text.get(i).text, x, text.get(i).img.getY() + 90 * game.mBridge.xModify);
				}
				_Batcher.end();

				break;
			}
		}
	}

	/**
	 * The Get it and Rate branches of touchUp leave the panel showing. Resuming in that state
	 * slides on to the level pages.
	 */
	@Override
	public void resume() {
		
		game.mCallBack.Logd("cheese_slice", "Resumed");

		if(_State == ScreenState.ADDITIONAL_SCREEN) {
			
			goBackToLevels();
		}
	}
	
	/**
	 * time is the animation clock given to getKeyFrame and advanced in present. noOfFrames counts
	 * calls during the normal animation, and targetFrames is the count at which the hungry
	 * animation starts.
	 */
	float time = 20.0f,tempAngle;
	int noOfFrames = 0,targetFrames=5;
	private final Vector2 _tempVector = new Vector2();
	float xDisp=0,yDisp=0;
	
	enum CurrentAnimation{
		NORMAL,
		LOOKING_UP;
	}
	
	private CurrentAnimation _currentAnimation = CurrentAnimation.NORMAL;
	private final CurrentAnimation _nextAnimation = CurrentAnimation.NORMAL;
	
	Random ran = new Random(); 

	/**
	 * Alternates between the normal and the hungry animation. noOfFrames goes up on each call made
	 * while the normal animation's isLast is set, and reaching targetFrames switches to
	 * LOOKING_UP. When the hungry animation reports isLast, the count resets and a new target is
	 * drawn. xDisp and yDisp shift the drawn frame for each animation.
	 */
	public TextureRegion getCharacterFrame() {
		TextureRegion currentFrame = null;
		
		switch(_currentAnimation){
		case NORMAL:
			currentFrame = game.mBridge.normalAnimation.getKeyFrame(time, true);
			
			if(game.mBridge.normalAnimation.isLast){
				noOfFrames++;
				if(noOfFrames == targetFrames){
					_currentAnimation = CurrentAnimation.LOOKING_UP;
				}
			}
			
			xDisp=0;
			yDisp=0;
			break;
			
		case LOOKING_UP:
			currentFrame = game.mBridge.hungryAnimation.getKeyFrame(time, true);
			
			if(game.mBridge.hungryAnimation.isLast){
				noOfFrames = 0;
				// nextInt(5)+10 gives a new target from 10 to 14.
				targetFrames = ran.nextInt(5)+10;
				_currentAnimation = CurrentAnimation.NORMAL;
			}
			
			// The hungry frames are drawn 68 pixels right and 2 pixels up, unscaled, from the
			// normal position.
			xDisp=68;
			yDisp=2;
			break;
		}
		
		return currentFrame;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		
		return false;
	}

	@Override
	public void sendMessage(int msg) {

	}

	private void showHelp() {

		game.mCallBack.showScore();
	}

	/**
	 * Flips the stored sound setting and keeps the _SoundOff overlay in step with it. Music stops
	 * when sound turns off and restarts through playMusic when it turns back on.
	 */
	private void toggleSound() {

		if(game.mBridge.SettingsManager.SoundEnabled()) {

			_Stage.addActor(_SoundOff);
			game.mBridge.SettingsManager.SetSound(false);
			
			if(music.isPlaying()) {
				
				music.stop();
			}
		}

		else {

			_SoundOff.remove();
			game.mBridge.SettingsManager.SetSound(true);
			game.mBridge.playMusic(music);
		}
		
		CommonAssets.playMusic();
		
	}
	
	/**
	 * _TouchCount counts pointers that are down, and only the first one is acted on. Any further
	 * pointer returns false here and is ignored again in touchUp until all pointers lift. Here a
	 * button only gets onTouch feedback, and touchUp decides the action.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		if(_TouchCount == -1) {
			
			_TouchCount = 0;
		}

		switch(_State) {

		case IGNORE:
			return false;

		case LEVELS:

			// The first finger in LEVELS records its screen x and the current x of button "1", the
			// start points for touchDragged and findToMove.
			_TouchCount++;
			if(_TouchCount <= 1) {

				_xLast = x;
				_xLastTouched = getCurrentX();
			}

			else {

				return false;
			}

			break;

		default:

			_TouchCount++;
			if(_TouchCount > 1) {

				return false;
			}

			break;
		}

		Vector2 stageCoord = new Vector2();
		_Stage.screenToStageCoordinates(stageCoord.set(x, y));

		// plain images such as the title are not buttons
		Actor hit = _Stage.hit(stageCoord.x, stageCoord.y, true);
		ButtonImage img = hit instanceof ButtonImage ? (ButtonImage) hit : null;

		game.mCallBack.Logd("cheese_slice", "Touched end");
		
		// Only the named menu buttons get onTouch. Level numbers, "back", "Dummy" and "empty-test"
		// get nothing here.
		if(img != null) {

			if(img._name.equals(_PlayString)) {

				img.onTouch();
			}

			else if(img._name.equals(_SettingsString)) {

				img.onTouch();
			}

			else if(img._name.equals(_HelpString)) {

				img.onTouch();
			}

			else if(img._name.equals(_SoundString)) {

				img.onTouch();
			}

			else if(img._name.equals(_SoundOffString)) {

				img.onTouch();
			}
			
			else if(img._name.equals(_GetItButtonString)) {

				img.onTouch();
			}
			
			else if(img._name.equals(_NeverButtonString)) {

				img.onTouch();
			}
			
			else if(img._name.equals(_LaterButtonString)) {

				img.onTouch();
			}
			
			else if(img._name.equals(_RateButtonString)) {

				img.onTouch();
			}
			
			else if(img._name.equals(_MoreGamesString)) {

				img.onTouch();
			}
		}
	
		return false;
	}

	/**
	 * Scrolls level pages while exactly one pointer is down. Moves under 7 pixels are ignored, and
	 * since _xLast is kept, small moves add up until they pass the threshold. Example: _xLast 300
	 * and a finger at 280 give toShift 20, so scroll(-40) moves the pages 40 left, twice the
	 * finger movement.
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		if(_TouchCount == 1) {

			if(_State == ScreenState.LEVELS) {

				if(x >= 0) {

					float xCurrent = x;
					
					float toShift = _xLast - xCurrent;

					if(Math.abs(toShift) < 7) {

						return false;
					}

					else {

						if(_xLast != xCurrent) {

							scroll(-toShift*2);
						}

						_xLast = xCurrent;
					}
				}
			}
		}
		
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {

		return false;
	}

	/**
	 * Snaps the pages after a drag that ended between pages. diff is how far button "1" moved
	 * since touchDown. Past 80 pixels the move is completed to a full page, otherwise it is
	 * undone. Example with WIDTH 480: diff 100 gives scroll(380), a total of 480 to the right,
	 * diff -200 gives scroll(-280), a total of -480, and diff -50 gives scroll(50), back to the
	 * start.
	 */
	private void findToMove() {

		Actor first = _Stage.getRoot().findActor("1");

		int diff = (int) (first.getX() - _xLastTouched); 
		
		if(diff > 0) {

			if(diff > 80) {
				
				scroll(game.WIDTH - diff);
			}
			
			else {
			
				scroll(-diff);
			}
		}

		else {

			if(Math.abs(diff) > 80) {

				scroll(-game.WIDTH - diff);
			}

			else {

				scroll(-diff);
			}
		}
	}

	/**
	 * present starts the load on its next frame.
	 */
	private void loadGame(int episode, int level) {

		_Level = level;
		_Episode = episode;

		_State = ScreenState.LOADING;
	}

	/**
	 * Handles a release on the level pages. A press feedback and the back button are handled at
	 * once. After that, a level is entered only when the page is aligned, and otherwise the view
	 * snaps. Every actor hit here is cast to ButtonImage, and except for "back" and "Dummy" its
	 * name must be a number, or parseInt throws.
	 */
	public boolean touchUpLevels(int x, int y, int pointer, int button) {

		boolean handled = false;

		if(_xLast < 0) {

			return false;
		}

		Vector2 stageCoord = new Vector2();
		_Stage.screenToStageCoordinates(stageCoord.set(x, y));

		Actor actor = _Stage.hit(stageCoord.x, stageCoord.y, true);

		// This first hit test runs even when the page is misaligned, so back works in the middle
		// of a drag.
		if(actor != null) {

			ButtonImage imgB = (ButtonImage) actor;
			imgB.onPressed();

			if(actor.getName().equals("back")) {
				
				imgB.onPressed();
				back();
				
				return false;
			}
		}

		// This is zero when a page is aligned. For example, with WIDTH 480 and xoffset 40, page 3
		// puts button 1 at -920, and 960 + (-920) - 40 = 0. Being off by more than 7 pixels means
		// a drag ended mid-page, so the view snaps instead of pressing a level.
		int currentX = getCurrentX();
		
		if(Math.abs((getCurrentPage()-1)*game.WIDTH + currentX - xoffset) > 7) {

			findToMove();
		}

		else {

			Vector2 stageCoord2 = new Vector2();
			_Stage.screenToStageCoordinates(stageCoord2.set(x, y));

			actor = _Stage.hit(stageCoord2.x, stageCoord2.y, true);

			if(actor != null) {

				ButtonImage imgB = (ButtonImage) actor;
				imgB.onPressed();

				String levelNum = actor.getName(); 
				
				if(actor.getName().equals("back")) {
					
					imgB.onPressed();
					back();
				}
				
				else if(actor.getName().equals("Dummy")) {
					
					imgB.onPressed();
					if(game.mCallBack.isAdsEnabled()) {
						
						game.mCallBack.redirectGames("BUY");
					}
				}
				
				else {
					
					int levelId = Integer.parseInt(levelNum);
					
					// A locked button returns without loading. An unlocked one plays the click and
					// loads the level in episode 1.
					if(levelId > 0) {
						
						if(imgB.locked) {
							return handled;
						}
						
						game.mBridge.playSound(game.mBridge.clickSound);
						
						loadGame(1, levelId);
					}
				}
			}
		}

		return handled;
	}

	/**
	 * Acts only when the last pointer lifts. Example: two fingers raise the count to 2, the first
	 * release drops it to 1 and returns, and the second drops it to 0 and is handled at its own
	 * position.
	 */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

		// A release with no counted press, such as one that began before this screen took input,
		// is ignored.
		if(_TouchCount == 0) {

			return false;
		}

		if(--_TouchCount >= 1) {

			return false;
		}

		boolean handled = false;

		if(_State == ScreenState.LEVELS) {

			handled = touchUpLevels(x, y, pointer, button);
		}
		
		else {

			Vector2 stageCoord = new Vector2();
			_Stage.screenToStageCoordinates(stageCoord.set(x, y));

			// plain images such as the title are not buttons
			Actor hit = _Stage.hit(stageCoord.x, stageCoord.y, true);
			ButtonImage actor = hit instanceof ButtonImage ? (ButtonImage) hit : null;

			game.mCallBack.Logd("cheese_slice", "Touched end");
			
			if(actor != null) {

				if(actor._name.equals(_PlayString)) {

					actor.onRelease();

					game.mBridge.playSound(game.mBridge.clickSound);
					
					// Play slides to the extra panel if one is pending, and otherwise to level
					// page 1.
					play();
				}

				else if(actor._name.equals(_SettingsString)) {

					actor.onRelease();

					game.mCallBack.showScore();
					game.mBridge.playSound(game.mBridge.clickSound);
				}

				else if(actor._name.equals(_HelpString)) {

					actor.onRelease();

					game.mBridge.playSound(game.mBridge.clickSound);
					credits();
				}

				else if(actor._name.equals(_SoundString)) {

					actor.onRelease();
					
					toggleSound();
						
					game.mBridge.playSound(game.mBridge.clickSound);
				}

				else if(actor._name.equals(_SoundOffString)) {

					actor.onRelease();

					game.mBridge.playSound(game.mBridge.clickSound);

					toggleSound();
				}
				
				else if(actor._name.equals(_GetItButtonString)) {

					actor.onRelease();
					
					// The screen enum's name is passed to redirectGames, and the panel is marked
					// never to show again. The view stays on the panel until back or resume moves
					// it.
					game.mCallBack.redirectGames(additionalScreen.toString());
					game.mBridge.SettingsManager.NeverDisplay(additionalScreen);
				}
				
				else if(actor._name.equals(_NeverButtonString)) {

					actor.onRelease();
					
					game.mBridge.SettingsManager.NeverDisplay(additionalScreen);
					goBackToLevels();
				}
				
				else if(actor._name.equals(_LaterButtonString)) {

					actor.onRelease();
					
					// Leaves the panel without calling NeverDisplay, so ShowScreen decides whether
					// it appears again.
					goBackToLevels();
				}
				
				else if(actor._name.equals(_RateButtonString)) {

					actor.onRelease();
					
					game.mBridge.SettingsManager.NeverDisplay(additionalScreen);
					game.mCallBack.redirectRate();
				}
				
				else if(actor._name.equals(_MoreGamesString)) {

					actor.onRelease();
					
					game.mCallBack.redirectGames("ALL");
				}
			}
		}

		return handled;
	}

	private void quit() {

		_AssetManager.dispose();
	}
	
	/**
	 * Shifts every actor by x over 0.05 seconds. clearActions cancels a move still running, so the
	 * next move starts from wherever the actors are at that moment. Two bounds apply. On or past
	 * the last page, a left move is refused if the page's first button would reach x 0 or less. A
	 * right move is refused if button "1" would pass x 80.
	 */
	private void scroll(float x) {

		if(getCurrentPage() >= _TotalPage && x < 0) {
			
			if((getCurrentFirst() + x) <= 0) {
				
				return;
			}
		}

		// Example: page 1 aligned puts button "1" at 40, so scroll(50) would reach 90 and is
		// refused. This leaves 40 pixels of slack.
		if((getCurrentX() + x) > 80 && x > 0) {
			
			return;
		}
		
		Array<Actor> actors = _Stage.getActors();
		
		for(Actor actor : actors) { 

			actor.clearActions();
			actor.addAction(Actions.moveTo(actor.getX() + x, actor.getY(), 0.05f));
		}
	}

	/**
	 * Works out the page from the x of button "1". Any positive x, including 520 on the main menu
	 * with WIDTH 480, counts as page 1. Otherwise -440 gives 0+2 = 2, -920 gives 1+2 = 3, and
	 * -1400 gives 2+2 = 4.
	 */
	private int getCurrentPage() {

		Actor first = _Stage.getRoot().findActor("1");
		float x = first.getX();

		int page = 1;
		
		if(x > 0) {

			page = 1;
		}

		else {
			
			page = Math.abs((int) (x/game.WIDTH)) + 2;
		}

		return page; 
	}

	private int getCurrentX() {
		
		Actor first = _Stage.getRoot().findActor("1");
		return (int) first.getX();
	}
	
	/**
	 * Returns the x of the current page's first button, or -1 if there is no such actor, which
	 * makes scroll refuse any left move. On the slot after the last level page it reads the
	 * previous page's first button and adds WIDTH.
	 */
	private int getCurrentFirst() {
				
		int idx = 1;
		
		if(getCurrentPage() == _TotalPage) {
			
			idx = 2;
		}
		
		// Example: page 2 gives button 17. With _TotalPage 4 on page 4, idx 2 gives button 33.
		Integer i = (getCurrentPage()-idx)*16 + 1;

		game.mCallBack.Logd("cheese_slice", i.toString());
		
		Actor actor = _Stage.getRoot().findActor(i.toString());
		
		if(actor == null) {
			
			return -1;
		}
		
		else {
			
			if(idx == 2) {
				
				return (int) actor.getX() + game.WIDTH;
			}
			
			else {
				
				return (int) actor.getX();
			}
		}
	}

	/**
	 * When an extra panel is pending, it slides down to it over 0.5 seconds. Otherwise it slides
	 * to level page 1 over 0.2 seconds.
	 */
	public void play() {
		
		if(additionalScreen != IGameSettings.SCREEN.NONE) {
			
			showRateScreen(0.5f, 1);
		}
		
		else {

			play(0.2f, 1);
		}
	}
	
	/**
	 * Moves everything left by WIDTH and up by HEIGHT in one slide, which undoes the panel drop
	 * and makes play's one-page shift. The view therefore lands on level page 1.
	 */
	public void goBackToLevels() {
		
		Array<Actor> actors = _Stage.getActors();
		
		for(Actor actor : actors) { 

			actor.addAction(Actions.moveTo(actor.getX() - game.WIDTH, actor.getY() + game.HEIGHT, 0.5f));
		}
		
		additionalScreen = IGameSettings.SCREEN.NONE;
		
		_State = ScreenState.IGNORE;
		delayState(0.5f, ScreenState.LEVELS);
	}
	
	/**
	 * Drops every actor by HEIGHT, bringing in the panel built above the top edge in createAssets.
	 */
	public void showRateScreen(float duration, int level) {
		
		float yDisplace = game.HEIGHT;
		Array<Actor> actors = _Stage.getActors();
		
		for(Actor actor : actors) { 

			actor.addAction(Actions.moveTo(actor.getX(), actor.getY() - yDisplace, duration));
		}
		
		_State = ScreenState.IGNORE;
		delayState(duration, ScreenState.ADDITIONAL_SCREEN);
	}
	
	/**
	 * Shifts every actor left by WIDTH times (1 + level/16). Example with WIDTH 480: level 1 moves
	 * button "1" from 520 to 40, page 1, and level 19 moves it by 960 to -440, page 2.
	 */
	public void play(float duration, int level) {
		
		int pgNum = level/16;
		float initX = game.WIDTH*pgNum;
		
		Array<Actor> actors = _Stage.getActors();
		
		for(Actor actor : actors) { 

			actor.addAction(Actions.moveTo(actor.getX() - game.WIDTH - initX, actor.getY(), duration));
		}

		_State = ScreenState.IGNORE;
		delayState(duration, ScreenState.LEVELS);
		
	}

	/**
	 * Brings the credits image, placed one WIDTH to the left, into the centre.
	 */
	public void credits() {

		Array<Actor> actors = _Stage.getActors();
		
		for(Actor actor : actors) { 

			actor.addAction(Actions.moveTo(actor.getX() + game.WIDTH, actor.getY(), 0.5f));
		}

		_State = ScreenState.IGNORE;
		delayState(0.5f, ScreenState.CREDITS);
	}

	private Sprite _LoadingSprite;
	Sprite mEmpty;
	Sprite mFill;
	
	// switches to the given state on a background thread once the delay has passed
	public void delayState(final float dur, final ScreenState state) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				int sleepTime = (int) (dur * 1000);

				try {

					Thread.sleep(sleepTime);
				} 
				
				catch (InterruptedException e) {

					e.printStackTrace();
				}

				// The state is set even when the sleep is interrupted. Until then the screen stays
				// in IGNORE and touchDown drops every touch. It is set on the render thread, and
				// only while the screen is still in IGNORE, so a quit asked for meanwhile stands.
				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {

						if(_State == ScreenState.IGNORE) {

							_State = state;
						}
					}
				});
			}

		}).start();
	}

	/**
	 * Returns a button index from 1 to 4, and populateLevels uses it both as the levelButtons
	 * entry and as stars plus one. Only levels below GetUnlockedLevel are scored. Example: score
	 * 1500 gives 3, which is 2 stars, and a level not yet passed gives 1, which is 0 stars.
	 */
	private int calculateButtonIndex(int levelId) {

		int color = 1;

		if(game.mBridge.SettingsManager.GetUnlockedLevel()  > levelId) {

			long score = game.mBridge.SettingsManager.GetLevelScore(levelId);

			if(score > 2000) {

				color = 4;
			}

			else if(score > 1000) {

				color = 3;
			}

			else if(score > 50) {

				color = 2;
			}
		}

		return color;
	}

	/**
	 * Lays out buttons 1 to maxLevel four to a row and sixteen to a page, with page 1 starting one
	 * WIDTH to the right of the menu. It records each page's stars and locks every later page
	 * after a full page with fewer than 45. _TotalPage ends one past the marker page, which init
	 * uses to place the Comming soon and back buttons.
	 */
	private void populateLevels(int maxLevel, int maxLevelUnlocked) {

		int width = 0, height = 0;

		switch(game.mCallBack.getScreenType()) {

		case LARGE:

			width = 1024;
			height = 614;
			break;

		case SMALL:

			width = 800;
			height = 480;
			break;

		case NORMAL:

			width = 480;
			height = 800;
			break;
		}

		// The gaps use integer division before the float conversion. Example: width 480 with an
		// 80-pixel button gives (480-320-40-40+10)/4 = 90/4 = 22.
		float xGap = (width - _MenuTextures.levelButtons[0].getRegionWidth() * rows - xoffset - 40 + 10)/(rows);
		float yGap = (height - ((_MenuTextures.levelButtons[0].getRegionHeight() * cols) + 240))/(cols);

		float x = game.WIDTH + xoffset;
		float y = game.HEIGHT - yoffset - _MenuTextures.levelButtons[0].getRegionHeight();

		for(int i=1; i<=maxLevel; i++) {

			// Stars are counted for every level, locked or not, as index minus 1.
			_TempStars += calculateButtonIndex(i) - 1;
			
			boolean locked = false;
			TextureRegion selectedButton;

			// Locked buttons use levelButtons[0], and unlocked ones use entries 1 to 4 by score.
			if(i > maxLevelUnlocked || lockAll) {

				locked = true;
				selectedButton = _MenuTextures.levelButtons[0];
			}

			else {

				selectedButton = _MenuTextures.levelButtons[calculateButtonIndex(i)];
				locked = false;
			}

			final ButtonImage img = new ButtonImage(String.valueOf(i), selectedButton);
			img.locked = locked;
			img.setWidth(selectedButton.getRegionWidth());
			img.setHeight(selectedButton.getRegionHeight());
			img.setX(x);
			img.setY(y);

			_Stage.addActor(img);

			if(i > maxLevelUnlocked || lockAll) {

			}

			else {

				text.add(new Text(String.valueOf(i), img));
			}

			x = img.getX() + img.getWidth() + xGap;

			// After every 16th level, the page total is stored and _TotalPage grows. The next page
			// starts at (_TotalPage+1)*WIDTH + xoffset, so with WIDTH 480, level 17 sits at 1000.
			if(i%(rows*cols) == 0) {

				_LevelStars[_TotalPage] = _TempStars;
				if(_TempStars < (18+9+18)) {
					
					lockAll = true;
				}
				
				_TempStars = 0;
				_TotalPage++;

				x = (_TotalPage + 1)*game.WIDTH + xoffset;
				y = game.HEIGHT - yoffset - _MenuTextures.levelButtons[0].getRegionHeight();
			}

			else if(i%rows == 0) {

				y = y - img.getHeight() - yGap;
				x = (_TotalPage + 1) * game.WIDTH + xoffset;
			}
		}

		// Stores the stars of the last, possibly partial page. After a full final page this total
		// is 0 and the -1 below overwrites it.
		_LevelStars[_TotalPage] = _TempStars;
		_TempStars = 0;
		
		// Counts a trailing partial page. Example: 40 levels leave _TotalPage at 2 after the loop,
		// and this raises it to 3.
		if(_TotalPage*rows*cols < game.mCallBack.noOfLevels()) {

			_TotalPage++;
		}

		// Marks the slot after the last level page with -1 and counts it too. Both 40 and 48
		// levels end with _TotalPage 4.
		_LevelStars[_TotalPage++] = -1;
	}
}
