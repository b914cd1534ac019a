/*
 * Runs one level session of a Box2D cheese-slicing game: it loads assets behind a progress bar,
 * loads levels and drives a GameState machine in update() that present() draws from. A finger drag
 * becomes a line, which is cast as two opposite rays so each body gets an entry and an exit point,
 * and bodies hit by both rays are split. Contact callbacks only queue anchor pairs and bodies
 * leaving the sensor, because Box2D forbids changing bodies or joints while the world steps;
 * modifyBodies applies those queues after each step and scores the drops. Once bodies rest, a
 * helper thread waits two seconds and posts the result check back to the render thread.
 */
package com.dalnotix.org.cheeseslice.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.dalnotix.org.cheeseslice.CheeseSliceGame;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.base.Screen;
import com.dalnotix.org.cheeseslice.levelloader.LevelDetails;
import com.dalnotix.org.cheeseslice.menu.CheeseScliceMenu;
import com.dalnotix.org.cheeseslice.menu.GameState;
import com.dalnotix.org.cheeseslice.menu.InGameMenu;
import com.dalnotix.org.cheeseslice.sprites.Box2DSprite;
import com.dalnotix.org.cheeseslice.sprites.CheeseSprite;
import com.dalnotix.org.cheeseslice.sprites.MySpriteBatcher;
import com.dalnotix.org.cheeseslice.sprites.ScoreFont;
import com.dalnotix.org.cheeseslice.utils.Box2DConstants;
import com.dalnotix.org.cheeseslice.utils.FadeOut;
import com.dalnotix.org.cheeseslice.utils.MathUtils;
import com.dalnotix.org.cheeseslice.utils.MyBox2dRenderer;
import com.dalnotix.org.cheeseslice.utils.MyTextureRegion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

import org.xml.sax.SAXException;

public class GameScreen extends Screen implements InputProcessor, ContactListener, Box2DConstants
{
	/**
	 * Copied from the game's isDisplayed flag in prepareAssets; addDisplayed() ignores its
	 * argument.
	 */
	private static boolean isAddDisplayed = false;
	private static Vector2 axis = new Vector2();
	
	/** loading progress bar **/
	Sprite mEmpty, mFill;
	
	/** Sprite used to draw Loading .. arrows **/
	private Sprite _LoadingSprite;
	
	/** Sprite used when to draw line to slice the cheese **/
	private Sprite _LineSprite;
	
	/** sprite used for High Score screen header **/
	@SuppressWarnings("unused")
	private TextureRegion _HighScoreRegion;

	/**
	 * Shared with game.mBridge and set in load(); prepareAssets reads from it only after its
	 * progress reaches 1.
	 */
	private AssetManager _AssetManager;
	
	/**
	 * Created in CHECKING_FAILED; it sleeps in 50 ms steps for up to 2000 ms unless
	 * _KillWaitThread is set.
	 */
	private Thread resultThread = null;
	
	/** sprite used display the remaining slice count **/
	private Sprite slicesSprite = null;
	
	/** slice sound from cheese slice **/
	private Sound _SliceSound = null;
	
	/** drop sound form the cheese **/
	private Sound _DropSound = null;
	
	/** sound when the level is Cleared **/
	private Sound _WinSound = null;

	/** sound when the level is Failed **/
	private Sound _LooseSound = null;
	
	/** to display the slice effect **/
	private boolean _showEffect = false;
	
	/** variable to check the thread 'waitForResults' thread is initiated **/
	private volatile boolean _waitThreadInitated = false;
	
	/** variable to kill this 'waitForResults' thread **/
	private volatile boolean _KillWaitThread = true;
	
	/** SPrite used when loading the screen **/
	private Sprite _CloseSprite = null;
	
	/** to close the screen with the fade out option **/
	private FadeOut _CloseScreenFadeOut = new FadeOut(0.5f);
	
	/** reference to the in game menu **/
	public CheeseScliceMenu _inGameMenu;

	/** get the touch point in world coordinates **/
	protected OrthographicCamera camera;
	
	/** box2d world & renderer**/ 
	public World world;
	protected MyBox2dRenderer renderer;
	
	/**
	 * Point in Box2D units that the query callback tests; set before each QueryAABB.
	 */
	Vector2 touchPoint = new Vector2();
	/**
	 * Body whose fixture contains touchPoint, or null when none does; such a body is not sliced.
	 */
	Body hitBody;
	
	/** used to surch under the touch point **/
	QueryCallback callback = new QueryCallback()
	{
		@Override
		public boolean reportFixture(Fixture fixture) 
		{
			// QueryAABB reports every fixture whose bounding box overlaps the query box, so
			// testPoint keeps only fixtures that contain the point; returning false stops the
			// query at the first one found.
			if(fixture.testPoint(touchPoint.x, touchPoint.y)) 
			{
				hitBody = fixture.getBody();
				return false;
			}
			else
				return true;
		}
	};
	
	/**
	 * Per-body result of the two ray casts. intersection1 holds the nearest hit of the forward ray
	 * and intersection2 the nearest hit of the backward ray, so for a convex body that the line
	 * crosses they are its entry and exit points.
	 */
	private class InterSection 
	{
		/** The intersection point for the first fixture that's hit. */
		public Vector2 intersection1 = new Vector2(-1,-1);
		/** The intersection point for the second fixture that's hit. */
		public Vector2 intersection2 = new Vector2(-1,-1);
		/**
		 * Set to 2 only by the backward ray on a body that already has a record, so 2 means both
		 * rays hit it.
		 */
		public int count = 0;
		/**
		 * Starts at 100, above any Box2D ray fraction (0 to 1), so the first hit in each direction
		 * is always stored.
		 */
		public float fraction1 = 100.0f;
		public float fraction2 = 100.0f;
	}
	
	/** used to check the intersection point of the line between two given points  **/
	Hashtable<Body, InterSection> mBodyIntersections = new Hashtable<Body, InterSection>();
	
	/** GAme staus variables **/
	private GameState _CurrentState = GameState.NEW;
	/**
	 * State before the last change; back() returns to it when PAUSED.
	 */
	private GameState _PrevState = GameState.LEVELS;
	
	/** store level and point */
	private String _ScoreString = new String();
	private String _LevelString = new String();
	private String _SliceString = new String();
	
	/** position of the level and point **/
	private final Vector2 levelTextPosition = new Vector2(0.0f, 0.0f);
	private final Vector2 pointsTextPosition = new Vector2(0.0f, 0.0f);
	
	/**
	 * Scratch vector shared by several steps: gravity in resetLevel and the current touch in world
	 * coordinates, which drawIntersection reads as the end of the line.
	 */
	private final Vector2 _tempVector = new Vector2();
	
	/** currently loaded level **/
	public LevelDetails levelDetails = null;
	
	/**
	 * _Load values: RETRY reloads the current level, NEXT loads the following one, -1 means no
	 * request; present turns any value of 0 or more into LOADING.
	 */
	private final int RETRY = 0;
	private final int NEXT = 1;
	/** next level or retry  **/
	private int _Load = -1;
	
	/** episode and level  number */
	public int _Episode = 1;
	public int _Level = 0;
	
	/** points of the current level **/
	private Integer _Points = 0;
	
	/** bodies to process after the physics step, and the score animation list **/
	public final ArrayList<Body> _TempDroppedBodyList = new ArrayList<Body>();
	/**
	 * Bodies queued here are activated, and those in _DeactivateBodyList deactivated, just after
	 * the next world step; _DroppedBodyList gets bodies leaving the sensor, and
	 * _TempDroppedBodyList is its per-frame snapshot.
	 */
	public final ArrayList<Body> _ActivateBodyList = new ArrayList<Body>();
	public final ArrayList<Body> _DroppedBodyList = new ArrayList<Body>();
	public final ArrayList<Body> _DeactivateBodyList = new ArrayList<Body>();
	public final ArrayList<ScoreFont> _ScoreList = new ArrayList<ScoreFont>();
	
	/** batcher to draw non body based object **/
	private final SpriteBatch _Batcher = new SpriteBatch();
	
	float minFraction = 100f;
	
	/**
	 * Records, per body, the nearest hit in the current direction given by 'right'. Returning 1
	 * keeps the ray going to its end point without clipping, so every fixture along the whole
	 * segment is reported, not only the closest one.
	 */
	private final RayCastCallback _rayCastCallBack = new RayCastCallback() {
		
		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point,Vector2 normal, float fraction) 
		{
			Body body = fixture.getBody();
			
			if( mBodyIntersections.containsKey(body) ) 
			{
				if(right)
				{
					if(mBodyIntersections.get(body).fraction1 > fraction)
					{
						mBodyIntersections.get(body).intersection1.set( point );
						mBodyIntersections.get(body).count = 1;
						mBodyIntersections.get(body).fraction1 = fraction;
					}
				}
				else if(mBodyIntersections.get(body).fraction2 > fraction)
				{
					mBodyIntersections.get(body).intersection2.set( point );
					mBodyIntersections.get(body).count = 2;
					mBodyIntersections.get(body).fraction2 = fraction;
				}
			} 
			else 
			{	
				// A body met for the first time gets its hit in intersection1 whatever the
				// direction, so a body hit only by the backward ray keeps count 1 and is not
				// split.
				mBodyIntersections.put(body, new InterSection());
				mBodyIntersections.get(body).intersection1.set( point );
				mBodyIntersections.get(body).count = 1;
				mBodyIntersections.get(body).fraction1 = fraction;
			}
			
			return 1;  // continue
		}
	};
	
	/** temp variable use for many purpose **/
	boolean spawenedThread = false;
	boolean wait =false;

	/* direction of the current ray cast, true from start to end point */
	boolean right = true;
	int index = -1;
	
	private final float tempAngle = 0.0f;
	/**
	 * Pointers currently down. Only a touch that finds it at 0 starts a line, and touchUp acts
	 * only when it drops from 1; pause() resets it.
	 */
	private int touchCount = 0;
	private final double previousAngle = 0.0;
	/**
	 * World position where the current line started.
	 */
	private final Vector2 lastTouchPoint = new Vector2();
	/**
	 * Vector3 reused by getScreenToWorld for unproject.
	 */
	private final Vector3 testPoint = new Vector3();
	/**
	 * True while a line drawn from an accepted touch is in progress; present draws the line while
	 * it is set.
	 */
	private boolean drawingMode = false;
	
	private CurrentAnimation _currentAnimation = CurrentAnimation.NORMAL;
	private CurrentAnimation _nextAnimation = CurrentAnimation.NORMAL;
	
	/** The random */
	Random ran = new Random();
	
	/**
	 * Pixel offsets added to the character frame's position; each animation case sets its own.
	 */
	float xDisp = 0.0f, yDisp = 0.0f;
	
	/**
	 * Counts frames on which the normal animation reports its last key frame; when it equals
	 * targetFrames (15 at first, later 10 to 14) the character switches to RANDOM. Both hold whole
	 * numbers, so == on floats matches.
	 */
	float noOfFrames = 0;
	float targetFrames = 15;
	Color color = new Color(0.5f, 0.8f, 0.8f,1f);
	
	private boolean isOverLayTouched = false;
	private boolean touchDownAccepted = true;
	
	final Vector2 tempPosVec = new Vector2();
	
	/**
	 * Line end points: world coordinates, scaled to Box2D units for the ray casts and back to
	 * pixels for the effect.
	 */
	Vector2 localVector1 = new Vector2();
	Vector2 localVector2 = new Vector2();
	Vector2 localVector3 = new Vector2();
	
	ArrayList<Vector2> intersectionArray = new ArrayList<Vector2>();
	
	private GameScreen selfRef;

	/**
	 * Parallel lists filled in beginContact: index i pairs an anchor with the body to be joined to
	 * it. Joints are made in modifyBodies because the world is locked during contact callbacks.
	 */
	public ArrayList<CheeseSprite> anchorBodies = new  ArrayList<CheeseSprite>();
	public ArrayList<CheeseSprite> targetBodies = new  ArrayList<CheeseSprite>();
	
	/**
	 * create() sets up the camera, input and world first; the final sliceable batch is assigned
	 * last.
	 */
	public GameScreen(Game game) 
	{
		super(game);
		create();

		_SlicableSpriteBatch = new MySpriteBatcher(game);
	}
	
	/**
	 * Queues the screen's assets and sets the progress bar; update() then polls the manager while
	 * in NEW. Assets2.png is fetched with get, not queued, so it must already be loaded in this
	 * manager.
	 */
	public void load() 
	{	
		_AssetManager = game.mBridge.assetManager;
		_AssetManager.load(game.mBridge.Resolve("data/Shoot.png"), Texture.class);
		_AssetManager.load(game.mBridge.Resolve("data/LevelOverlay.png"), Texture.class);
		_AssetManager.load(game.mBridge.Resolve("data/Assets.png"), Texture.class);
		_AssetManager.load(game.mBridge.Resolve("data/ScoreAdd.fnt"), BitmapFont.class);
		_AssetManager.load(game.mBridge.Resolve("data/ScoreSub.fnt"), BitmapFont.class);
		_AssetManager.load("data/Audio/slice.ogg", Sound.class);
		_AssetManager.load("data/Audio/drop.ogg", Sound.class);
		_AssetManager.load("data/Audio/loose.ogg", Sound.class);
		_AssetManager.load("data/Audio/win.ogg", Sound.class);
		
		
		Texture assets = _AssetManager.get(game.mBridge.Resolve("data/Assets2.png"), Texture.class);
		
		/*  Loading .. text and background  */
		_LoadingSprite = new Sprite(	new MyTextureRegion( assets, 74, 344, 376, 565, 
				game.mBridge.xModify, game.mBridge.yModify)	);

		/* loading bar  */
		mEmpty = new Sprite(new MyTextureRegion(assets,255, 451, 76,  114,game.mBridge.xModify,game.mBridge.xModify));
		mFill= new Sprite(new MyTextureRegion(assets,255, 451, 15 , 53,game.mBridge.xModify,game.mBridge.xModify));
		
		// Both bars start at the empty bar's left edge, so the fill grows rightward inside it.
		mEmpty.setPosition(game.WIDTH / 2  - mEmpty.getWidth() / 2, game.mBridge.yModify * 400);
		mFill.setPosition(game.WIDTH / 2  - mEmpty.getWidth() / 2, game.mBridge.yModify * 400);
		
		// _CurrentState starts as NEW, so on a fresh screen this call changes nothing.
		StateChange(GameState.NEW);
	}
	
	/**
	 * Runs once, when the asset manager reports full progress. Until then _inGameMenu is null,
	 * which is why StateChange and touchDown check it.
	 */
	private void prepareAssets() 
	{
		game.mCallBack.Logd("cheese_slice","Initializing common assets");		
		game.mBridge.init();
		
		_LineSprite = new Sprite(new MyTextureRegion(game.mBridge.assets2, 0, 1024, 307, 327, game.mBridge.xModify,
				game.mBridge.yModify));
		
		_SliceSound = _AssetManager.get("data/Audio/slice.ogg", Sound.class);
		_DropSound = _AssetManager.get("data/Audio/drop.ogg", Sound.class);
		_WinSound = _AssetManager.get("data/Audio/win.ogg", Sound.class);
		_LooseSound = _AssetManager.get("data/Audio/loose.ogg", Sound.class);
		
		slicesSprite = new Sprite(new MyTextureRegion(game.mBridge.assets2, 301, 346, 133, 174, game.mBridge.xModify,
				game.mBridge.yModify));

		// Origin at left middle, so the rotation in drawIntersection pivots about the line's start
		// point.
		_LineSprite.setOrigin(0.0f, _LineSprite.getHeight() / 2);
		
		_HighScoreRegion = new MyTextureRegion(game.mBridge.background, 583, 766, 623, 784, game.mBridge.xModify,
				game.mBridge.yModify);
		
		_CloseSprite = new Sprite(game.mBridge.backgroundRegion);
		// Black overlay that _CloseScreenFadeOut fades after a level loads.
		_CloseSprite.setColor(0.0f, 0.0f, 0.0f, 1.0f);
		_CloseSprite.scale(0.1f);
		
		_ScoreString = "";
		_LevelString = "";
		_SliceString = "";
				
		
		// position of level points and slices are fixed.
		GlyphLayout tb = new GlyphLayout(game.mBridge.font, "XX-XX");
		levelTextPosition.x = 10;
		levelTextPosition.y = game.HEIGHT - ((tb.height / 2) + game.mBridge.xModify * 5);		
		
		tb = new GlyphLayout(game.mBridge.font, "Score: XXXXX");
		// The score line sits one more text height plus 10 pixels below that.
		pointsTextPosition.y = (game.HEIGHT - ((tb.height / 2) + game.mBridge.xModify * 5)) - tb.height - 10;
		pointsTextPosition.x = 10;
		
		// The slice icon sits 140*xModify right of the level text; renderFixedSprites draws the
		// count at 190*xModify.
		slicesSprite.setPosition(levelTextPosition.x + (140 * game.mBridge.xModify), pointsTextPosition.y + 5);
		
		// flag to check add is displayed or not
		isAddDisplayed = ((CheeseSliceGame)game).isDisplayed;
		
		selfRef = this;
		
		_inGameMenu = new CheeseScliceMenu(game);
	}

	@SuppressWarnings("deprecation")
	public void unload() 
	{
		_AssetManager.unload(game.mBridge.Resolve("data/Shoot.png"));
		_AssetManager.unload(game.mBridge.Resolve("data/LevelOverlay.png"));
		_AssetManager.unload(game.mBridge.Resolve("data/Assets.png"));
		_AssetManager.unload(game.mBridge.Resolve("data/ScoreAdd.fnt"));
		_AssetManager.unload(game.mBridge.Resolve("data/ScoreSub.fnt"));
		_AssetManager.unload("data/Audio/slice.ogg");			
		_AssetManager.unload("data/Audio/drop.ogg");			
		_AssetManager.unload("data/Audio/loose.ogg");			
		_AssetManager.unload("data/Audio/win.ogg");			
	}
	
	/**
	 * Does nothing when the state is unchanged, so _PrevState is never overwritten with the
	 * current state; a second PAUSED would otherwise make back() return to PAUSED.
	 */
	@SuppressWarnings("deprecation")
	public void StateChange(GameState state) 
	{
		if (state != _CurrentState) 
		{	
			game.mCallBack.Logd("cheese_slice","GameState changed to " + state.toString());
			_PrevState = _CurrentState;	
			_CurrentState = state;
			
			if(levelDetails != null )
			{
				// Stars are remaining slices plus one, capped at 3: 1 left gives 2 stars, 5 left
				// gives 3. This is recomputed on every state change.
				_inGameMenu.starCount = levelDetails.mAvailableSlice +1;
				
				if(_inGameMenu.starCount > 3)
				{
					_inGameMenu.starCount = 3;
				}
			}
			
			if(_inGameMenu != null)
			{
				_inGameMenu.onStateChanged(state);
			}
		}
	}
	@Override
	public void addDisplayed(boolean isAddDisplayed) {
	}

	/**
	 * LOADED or PLAYING pauses; PAUSED returns to the state before the pause; other states ignore
	 * the button.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void back() 
	{
		game.mCallBack.Logd("cheese_slice","Back Button grom game level");
		switch (_CurrentState) 
		{
			case LOADED:
			case PLAYING:
			{
				StateChange(GameState.PAUSED);
				break;
			}
			case PAUSED: 
			{ 
				StateChange(_PrevState); 
				
			}break;
		}
	}

	
	/**
	 * Adds the level's own bonus to the points gathered from drops and records the total for
	 * _Level through SettingsManager.
	 */
	private float calculateScore() 
	{
		_Points = _Points + levelDetails.calculateScore();
		_ScoreString = String.valueOf(_Points);
		game.mBridge.SettingsManager.addScore(_Level, _Points);
		
		return _Points;
	}
	
	/**
	 * A negative argument subtracts, as for RED drops.
	 */
	private void increasePoints(int points)
	{
		_Points = _Points + points;
		_ScoreString = String.valueOf(_Points);
	}
	
	public void cleanForLevel()
	{
		_inGameMenu.clear();	
		StateChange(GameState.LOADED);
	}

	/**
	 * The camera is centred on the screen, so world coordinates are pixels with the origin at the
	 * bottom left.
	 */
	private void create() {
		camera = new OrthographicCamera(game.WIDTH, game.HEIGHT);
		camera.position.set(game.WIDTH / 2, game.HEIGHT / 2, 0);
	
		Gdx.input.setInputProcessor(this);
		camera.update();
	
		_Batcher.setProjectionMatrix(camera.combined);
	
		// The second argument lets resting bodies sleep; gravity is set again to -9.8 in
		// resetLevel.
		world = new World(new Vector2(0, -10), true);
		createWorld(world);
	}
	
	/**
	 * Publishes the world on the bridge and routes contacts to this screen's callbacks.
	 */
	protected void createWorld(World world) {
		game.mBridge.world = world;
		world.setContactListener(this);
	}
	
	@Override
	public void dispose()
	{
		unload();
		world.dispose();
		_Batcher.dispose();
		_SlicableSpriteBatch.dispose();
	}

	/**
	 * unproject turns screen coordinates, whose y grows downward, into camera coordinates. The
	 * result is copied out because testPoint is shared scratch.
	 */
	public void getScreenToWorld(float x, float y, Vector2 vec) 
	{
		// need to ensure that this vector is not already in use, otherwise
		// we will overwrite data
		camera.unproject(testPoint.set(x, y, 0));
		vec.x = testPoint.x;
		vec.y = testPoint.y;
	}

	@Override
	public boolean keyDown(int keycode) 
	{
		return false;
	}

	@Override
	public boolean keyTyped(char character)
	{
		return false;
	}

	@Override
	public boolean keyUp(int keycode) 
	{
		return false;
	}

	/**
	 * Stores level - 1 because the LOADING branch increments before loading: load(1, 5) stores 4,
	 * and update then loads level 5. It also empties the fill bar.
	 */
	public void load(int episode, int level)
	{
		mFill.setBounds(mFill.getX(), mFill.getY(), 0, mFill.getRegionHeight());
		_Episode = episode;
		_Level = level - 1;
		_Load = NEXT;
	}
	
	/**
	 * Clears every queue under the same locks modifyBodies takes. Setting _KillWaitThread makes a
	 * running wait thread leave its loop early and post nothing.
	 */
	private void resetLevel()
	{
		StateChange(GameState.LOADING);
		
		synchronized ( _TempDroppedBodyList )
		{
			_TempDroppedBodyList.clear();
		}
		
		synchronized ( _DeactivateBodyList )
		{
			_DeactivateBodyList.clear();
		}
		
		synchronized ( _ActivateBodyList )
		{
			_ActivateBodyList.clear();
		}
		
		synchronized ( _DroppedBodyList )
		{
			_DroppedBodyList.clear();
		}
		
		_tempVector.x = 0;
		_tempVector.y = -9.8f;
		
		world.setGravity(_tempVector);
		world.clearForces();
		
		if(levelDetails != null)
		{
			levelDetails.clear();
		}
		
		_ScoreList.clear();
		
		_currentAnimation = CurrentAnimation.NORMAL;
		
		// Stops result sounds so they don't carry into the next level; the sounds exist only after
		// prepareAssets.
		_WinSound.stop();
		_LooseSound.stop();
		
		// there is a separate thread to check the result of the current level
		_KillWaitThread = true;			
	}
	
	/**
	 * Parse errors are only logged; the steps below still run with levelDetails as it then is.
	 */
	private void loadLevel(int episode, int level) {
		
		resetLevel();		
	
		try
		{
			_Episode = episode;
			_Level = level;
			
			game.mBridge.levelParser.parse(episode, level);
			levelDetails = game.mBridge.levelParser.levelDetails;
			
			_inGameMenu.syncWithLevelDetails(levelDetails);
	
		} catch (IOException e) {
			game.mCallBack.Logd("SliceCheese", e.getMessage());
		} catch (SAXException e) {
			game.mCallBack.Logd("SliceCheese", e.getMessage());
		}
		
		_Points = 0;
		// For episode 1, level 7 the label is "1-7".
		_LevelString = String.valueOf(episode) + "-";
		_LevelString += String.valueOf(level);
		_ScoreString = "0";
		// Clears the request so present does not switch to LOADING again.
		_Load = -1;
		
		levelDetails.reset(this);
		world.clearForces();
	
		_SliceString = "x";
		_SliceString += levelDetails.mAvailableSlice;
		
		StateChange(GameState.LOADED);
		
		_inGameMenu.checkForGrowth();

		openScreen();
		
		// Anchor sprites are updated once here; modifyBodies updates only mAllScliableSprites.
		for( Box2DSprite sprite: levelDetails.mAnchorBodies )
		{
			sprite.update();
		}
		
		System.gc();
	}

	/**
	 * Fades the black overlay out after a 0.5 s delay; update advances it and present draws it
	 * while LOADED.
	 */
	private void openScreen()
	{
		_CloseScreenFadeOut.setTarget(_CloseSprite);
		_CloseScreenFadeOut.setDelay(0.5f);
	}

	/**
	 * Steps the world, applies pending (de)activations, scores the dropped
	 * bodies and creates the joints for anchors hit during the step.
	 */
	private void modifyBodies()
	{
		/** Box2d world step **/
		world.step(Gdx.app.getGraphics().getDeltaTime(), 8, 8);
		
		
		// The step uses the frame's delta with 8 velocity and 8 position iterations, so the
		// physics pace follows the frame rate; contact callbacks fill the queues during this call.
		if( levelDetails != null )
		{
			for(Box2DSprite sprite : levelDetails.mAllScliableSprites)
			{
				sprite.update();
			}
		}
		
		
		Iterator<Body> bodyit;
		// Changes to activity wait until here because Box2D rejects them while the world is
		// stepping.
		synchronized ( _DeactivateBodyList )
		{
			for (bodyit = _DeactivateBodyList.iterator(); bodyit.hasNext(); )
			{
				bodyit.next().setActive(false);
			}
			
			_DeactivateBodyList.clear();
		}
		
		synchronized ( _ActivateBodyList )
		{
			for (bodyit = _ActivateBodyList.iterator(); bodyit.hasNext(); )
			{
				bodyit.next().setActive(true);
			}
			
			_ActivateBodyList.clear();
		}
	
		// Copies the dropped bodies out under a short lock, so scoring works on a snapshot.
		synchronized ( _DroppedBodyList )
		{
			_TempDroppedBodyList.clear();
			_TempDroppedBodyList.addAll(_DroppedBodyList);
			_DroppedBodyList.clear();
		}
		
		for( bodyit = _TempDroppedBodyList.iterator(); bodyit.hasNext(); )
		{
			Body bodyTemp = bodyit.next();
			// The first pass deactivates a body, so a body reported more than once is scored only
			// once.
			if(bodyTemp.isActive())
			{	
				CheeseSprite sprite = (CheeseSprite) bodyTemp.getUserData();
					
				if(sprite.objectType == CheeseSprite.ObjectType.YELLOW && bodyTemp.isActive())
				{
					float mass = bodyTemp.getMass();
					
					_inGameMenu.grow(mass);
							
					// Reward is the body's share of the level's total mass times 1000, truncated:
					// mass 2 of 8 gives +250.
					Integer points = (int)((bodyTemp.getMass() / levelDetails.mTotalMass) * 1000);
						
						if(points > 0)
						{
							// The font is checked back in right after checkOut while it stays in
							// use; the contains check below keeps the list from holding one font
							// twice.
							ScoreFont score = game.mBridge.addScorePool.checkOut();
							game.mBridge.playSound(_DropSound,0.8f);
							score.reset();
							game.mBridge.addScorePool.checkIn(score);
							score.text = "+"+points.toString();
							
							// box2d units to pixels
							float x = bodyTemp.getPosition().x * PIXEL_TO_METER_RATIO;
							// Clamps the text to [0, WIDTH - 100]; with WIDTH 480, x 450 becomes
							// 380.
							if(x < 0)
							{
								x = 0;
							}
							else if(x > game.WIDTH - 100)
							{
								x = game.WIDTH - 100;
							}
							score.startAnimation(x, 0, false);
							if(!_ScoreList.contains(score))
							{
								_ScoreList.add(score);
							}
						}
						
						increasePoints(points);
		
				}
				else if(bodyTemp.isActive() && sprite.objectType == CheeseSprite.ObjectType.GREEN)
				{
					// GREEN scores like YELLOW but does not grow the menu.
					float mass = bodyTemp.getMass();
					
					Integer points = (int)((mass / levelDetails.mTotalMass) * 1000);
						
						if(points > 0)
						{
							ScoreFont score = game.mBridge.addScorePool.checkOut();
							game.mBridge.playSound(_DropSound,0.8f);
							score.reset();
							game.mBridge.addScorePool.checkIn(score);
							score.text = "+"+points.toString();
							
							float x = bodyTemp.getPosition().x * PIXEL_TO_METER_RATIO;
							if(x < 0)
							{
								x = 0;
							}
							else if(x > game.WIDTH - 100)
							{
								x = game.WIDTH - 100;
							}
							score.startAnimation(x, 0, false);
							if(!_ScoreList.contains(score))
							{
								_ScoreList.add(score);
							}
						}
						
						increasePoints(points);
					
				}
				else if(bodyTemp.isActive() && sprite.objectType == CheeseSprite.ObjectType.RED)
				{
					float mass = bodyTemp.getMass();
					
				// RED shrinks the menu by a quarter of the mass and costs the mass share times
				// 100: mass 2 of 8 gives -25.
				_inGameMenu.grow(-mass/4);
						
						
						ScoreFont score = game.mBridge.minusScorePool.checkOut();
						game.mBridge.playSound(_DropSound,0.8f);
						score.reset();
						
						Integer points = (int)((bodyTemp.getMass() / levelDetails.mTotalMass) * 100);
						
						if(points > 0)
						{
							score.text = "-"+points.toString();
							
							float x = bodyTemp.getPosition().x * PIXEL_TO_METER_RATIO;
							if(x < 0)
							{
								x = 0;
							}
							else if(x > game.WIDTH - 100)
							{
								x = game.WIDTH - 100;
							}
							score.startAnimation(x, 0, false);
							if(!_ScoreList.contains(score))
							{
								_ScoreList.add(score);
							}
						}
					
					increasePoints(-points);
				}

				// A scored body is no longer drawn or updated, and is deactivated again on the
				// next call.
				levelDetails.mAllScliableSprites.remove(sprite);
				bodyTemp.setActive(false);
				_DeactivateBodyList.add(bodyTemp);
		}
		else
			continue;
		}
		// Joints pair entries with the same index, one pair per anchor contact from the last step.
		for(int i = 0; i < anchorBodies.size(); i++)
		{
			levelDetails.createJoint(targetBodies.get(i).body, anchorBodies.get(i).body);
		}
		anchorBodies.clear();
		targetBodies.clear();
	}
	
	private void OnDiscard() 
	{
		
	}

	
	private void OnPause() 
	{	
	}

	/**
	 * Resets touch tracking, so a touch cut off by the pause does not leave touchCount above zero.
	 */
	@Override
	public void pause() 
	{	
		isOverLayTouched = false;
		touchDownAccepted = false;
		touchCount = 0;
		drawingMode = false;
		
		// Until the first level is loaded there is nothing to draw behind the paused panel.
		if(levelDetails != null)
			StateChange(GameState.PAUSED);
	}

	/**
	 * States of the character animation chosen in getCharacterFrame.
	 */
	enum CurrentAnimation
	{
		NORMAL,
		LOOKING_UP,
		CLEARED,
		FAILED,
		HUNGRY,
		RANDOM
	}
	
	/**
	 * Seconds into the current animation; present adds each frame's delta, and animation switches
	 * reset it.
	 */
	float time;

	/**
	 * NORMAL loops until noOfFrames reaches targetFrames, then RANDOM picks LOOKING_UP or HUNGRY
	 * with equal odds (nextInt(2) is 0 or 1). Each of those returns to NORMAL after its last frame
	 * with a new target of 10 to 14. CLEARED and FAILED last until other code changes the state.
	 */
	public TextureRegion getCharacterFrame() 
	{
		TextureRegion region = null;
		
		switch (_currentAnimation) 
		{
			case RANDOM:
			{
				int ranNum = ran.nextInt(2);
				
				// RANDOM shows one normal frame and resets time, so the chosen animation starts at
				// its first frame.
				region = game.mBridge.normalAnimation.getKeyFrame(time, true);
				
				if(ranNum > 0)
				{
					_currentAnimation = CurrentAnimation.LOOKING_UP;
				}
				else
				{
					_currentAnimation = CurrentAnimation.HUNGRY;
				}
				
				time = 0.0f;
				xDisp = 0f;
				yDisp = 0f;
			}break;
			
			case NORMAL:
			{
				region = game.mBridge.normalAnimation.getKeyFrame(time, true);
				if(game.mBridge.normalAnimation.isLast)
				{
					noOfFrames++;
					
					if(noOfFrames == targetFrames)
					{
						_currentAnimation = CurrentAnimation.RANDOM;
					}
				}
				xDisp = 0f;
				yDisp = 0f;
			}break;
	
			case FAILED:
			{
				// Not looping, so the sad face holds its last frame.
				region = game.mBridge.sadAnimation.getKeyFrame(time, false);
				xDisp = 6f;
				yDisp = 0f;
			}break;
			
			case CLEARED:
			{
				region = game.mBridge.happyAnimation.getKeyFrame(time,
						true);
				xDisp = 24.0f;
				yDisp = -12f; 
			}break;
			
			case LOOKING_UP:
			{
				region = game.mBridge.lookUpAnimation.getKeyFrame(time, true);
				if(game.mBridge.lookUpAnimation.isLast)
				{
					noOfFrames = 0;
					targetFrames = ran.nextInt(5) + 10;
					_currentAnimation = CurrentAnimation.NORMAL;
					time = 0.0f;
				}
				xDisp = 0f;
				yDisp = 0f;
			}break;
			
			case HUNGRY:
			{
				region = game.mBridge.hungryAnimation.getKeyFrame(time, true);
				if(game.mBridge.hungryAnimation.isLast)
				{
					noOfFrames = 0;
					targetFrames = ran.nextInt(5) + 10;
					_currentAnimation = CurrentAnimation.NORMAL;
					time = 0.0f;
				}
				xDisp = 34f;
				yDisp = 2f;
			}break;
		}
		return region;
	}	
	
	/**
	 * Draws the background for the state, then, outside the loading states, sliceable bodies,
	 * anchors, HUD, obstacles, menu, score texts and slice effect, then the drawn line and the
	 * fade overlay, back to front.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void present(float deltaTime) 
	{
		time = time + deltaTime;
		
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		switch (_CurrentState) 
		{
			// The empty block has no break, so INITIALIZED draws the loading screen too.
			case INITIALIZED:{}
			case NEW:
			case LOADING:
				_Batcher.enableBlending();
				_Batcher.begin();
				_Batcher.draw(	_LoadingSprite,
						game.WIDTH / 2 - _LoadingSprite.getWidth() / 2, 
						game.HEIGHT / 2 - _LoadingSprite.getHeight() / 2 + 100 );
				
				// The progress bar shows only while assets load.
				if(_CurrentState == GameState.NEW) 
				{
					mEmpty.draw(_Batcher);
					mFill.draw(_Batcher);
				}
				
				_Batcher.end();
				_Batcher.disableBlending();
				break;
			case GAME_OVER:
			{
				// The retry button of the game over screen loads the level again
				if (_Load >= 0)
				{
					StateChange(GameState.LOADING);
				}
				
				_Batcher.enableBlending();
				_Batcher.begin();
				_Batcher.draw(game.mBridge.backgroundRegion, 0, 0, game.WIDTH, game.HEIGHT);
				
				// The shared font keeps this 0.8 scale for later draws.
				game.mBridge.font.getData().setScale(0.8f);
				
				if(game.mCallBack.isAdVisible())
				{
					game.mBridge.font.draw(_Batcher, "You have completed all the levels ", 10, 600);
					game.mBridge.font.draw(_Batcher, "in the Free version.", 10, 550);
				}

				else
				{
					game.mBridge.font.draw(_Batcher, "You have completed all the levels ", 10, 600);
					game.mBridge.font.draw(_Batcher, "in the current version.", 10, 550);
					
					game.mBridge.font.draw(_Batcher, "We are working aggressively to", 10, 450);
					game.mBridge.font.draw(_Batcher, " add more levels ... ", 10, 400);
				}
				
				game.mBridge.font.draw(_Batcher, "Please rate the game in the market", 10, 300);
				game.mBridge.font.draw(_Batcher, "to support us.", 10, 250);
				
				_Batcher.end();
				
			}break;
			// Covers the play, pause and result states. levelDetails is read without a null check,
			// so these states rely on a level having been loaded.
			default:
			{
				if (_Load >= 0)
				{
					StateChange(GameState.LOADING);
				}
	
				// The full-screen background is drawn without blending; the level image and
				// character are then drawn with it.
				_Batcher.disableBlending();
				_Batcher.begin();
				
				_Batcher.draw(game.mBridge.backgroundRegion, 0, 0, game.WIDTH, game.HEIGHT);
				
				_Batcher.end();
				_Batcher.enableBlending();
				_Batcher.begin();
				
				if(levelDetails.mLevelTextureRegion != null)
				{
					_Batcher.draw(levelDetails.mLevelTextureRegion, 
						0, 
						0 );
				}
				
				// The character sits at 300*xModify plus the offset of its current animation.
				_Batcher.draw(	getCharacterFrame(),
						(300.0f*game.mBridge.xModify)+ xDisp, 
						game.mBridge.yModify + yDisp );
				
				_Batcher.end();
				
			}break;
	 
		}

		if (_CurrentState != GameState.LOADING && _CurrentState != GameState.NEW && _CurrentState != GameState.INITIALIZED) 
		{
			if(_CurrentState != GameState.GAME_OVER)
			{				
				if( levelDetails != null )
				{
					// Sliceable bodies are drawn with the batch's blendingDisabled flag set;
					// anchors are drawn after it is cleared.
					_SlicableSpriteBatch.blendingDisabled = true;
					_SlicableSpriteBatch.begin();
					
					for(Box2DSprite sprite : levelDetails.mAllScliableSprites)
					{
						sprite.draw(_SlicableSpriteBatch);
					}
	
				
					_SlicableSpriteBatch.end();
					_SlicableSpriteBatch.blendingDisabled = false;
					
					_SlicableSpriteBatch.begin();
					
					for(Box2DSprite sprite : levelDetails.mAnchorBodies)
					{
						sprite.draw(_SlicableSpriteBatch);
					}
					
					_SlicableSpriteBatch.end();
				}
				renderFixedSprites(_Batcher);
				renderLeveDetails();
			}
			
			_Batcher.enableBlending();
			_Batcher.begin();
			
			_inGameMenu.draw(_Batcher, this);
			for( ScoreFont sprite : _ScoreList)
			{
				sprite.draw(_Batcher);
			}
			
			if(_showEffect)
			{
				// Half the frame delta plays the effect at half speed.
				game.mBridge.sliceEffect.draw(_Batcher, Gdx.app.getGraphics().getDeltaTime() * 0.5f);
				if(game.mBridge.sliceEffect.isComplete())
				{
					_showEffect = false;
				}
			}
			
			_Batcher.end();
			
		}
	
		if (drawingMode) 
		{
			drawIntersection();
		}
		
		// The overlay is drawn only in LOADED, until its fade is done.
		if(_CurrentState == GameState.LOADED && !_CloseScreenFadeOut.isDone())
		{
			_Batcher.enableBlending();
			_Batcher.begin();
			
			_CloseSprite.draw(_Batcher);
			
			_Batcher.end();
			_Batcher.enableBlending();
		}
	}

	private void renderFixedSprites(SpriteBatch batcher)
	{
		batcher.enableBlending();
		batcher.begin();
		
		game.mBridge.font.getScaleX();
		
		game.mBridge.font.draw(batcher, _LevelString, levelTextPosition.x, levelTextPosition.y);
		game.mBridge.font.draw(batcher, _ScoreString, pointsTextPosition.x, pointsTextPosition.y);
		slicesSprite.draw(batcher);
		game.mBridge.font.draw(batcher, _SliceString, levelTextPosition.x + (190 * game.mBridge.xModify), levelTextPosition.y);
		
		batcher.end();
	}
	
	/**
	 * Obstacles are updated only when not paused but always drawn, so they freeze in place during
	 * a pause.
	 */
	public void renderLeveDetails()
	{
		_Batcher.begin();
		for(int i = 0; i < levelDetails.mAllOtherObstacles.size(); i++)
		{
			if(_CurrentState != GameState.PAUSED)
				levelDetails.mAllOtherObstacles.get(i).update();
			levelDetails.mAllOtherObstacles.get(i).draw(_Batcher);
		}
		_Batcher.end();
	}
	
	/**
	 * Like pause(), this shows the paused panel, so play resumes through the menu.
	 */
	@Override
	public void resume() 
	{
		// The state is changed through StateChange, so the menu shows the paused panel and resuming
		// returns to the state before the pause.
		if( _CurrentState == GameState.PLAYING || _CurrentState == GameState.LOADED )
		{
			StateChange(GameState.PAUSED);
		}
	}

	@Override
	public boolean scrolled(float amountX, float amountY) 
	{
		return false;
	}

	@Override
	public void sendMessage(int data)
	{
	}
	
	/**
	 * Only a touch that finds no other pointer down acts. The menu gets it first and consumes it;
	 * otherwise, in PLAYING or LOADED, a line starts at the touch's world position.
	 */
	@Override
	public boolean touchDown(int xpos, int ypos, int pntr, int button) 
	{
		touchDownAccepted = false;
		isOverLayTouched = false;
		
		if(_inGameMenu != null)
		{
			// touchUp decrements even at zero, for example after pause() reset the count, so it is
			// clamped here.
			if(touchCount < 0)
			{
				touchCount = 0;
			}
			
			if(touchCount++ <= 0)
			{
				getScreenToWorld(xpos, ypos, _tempVector);
				
				drawingMode = false;
				
				if( _inGameMenu.onTouchDown(_tempVector.x, _tempVector.y) )
				{
					isOverLayTouched = true;
					return true;
				}
				else if(_CurrentState == GameState.PLAYING || _CurrentState == GameState.LOADED)	
				{
					touchDownAccepted = true;
					drawingMode = true;
					
					lastTouchPoint.set(_tempVector);
				}
			}
		
		}
		
		return false;	
	}
	
	@Override
	public boolean touchDragged(int x, int y, int pointer) 
	{				
		// _tempVector tracks the finger, and drawIntersection draws to it.
		if(touchCount <= 1)
		{
			getScreenToWorld(x, y, _tempVector);
			localVector1.set(lastTouchPoint);
			localVector2.set(_tempVector);
		}
		return false;	
	}
	
	@Override
	public boolean mouseMoved(int x, int y) 
	{
		return false;	
	}

	/**
	 * Places the effect at the start point and lets particles spawn anywhere in the box the line
	 * spans: from (100, 200) to (300, 250) gives widths 0 to 200 and heights 0 to 50.
	 */
	private void showEffect(Vector2 vec1, Vector2 vec2)
	{
		game.mBridge.sliceEffect.setPosition(vec1.x,vec1.y);
		
		Array<ParticleEmitter> particles = game.mBridge.sliceEffect.getEmitters();
		
		for( ParticleEmitter particle : particles )
		{
			particle.getSpawnHeight().setLow(0.0f);
			particle.getSpawnHeight().setHigh(vec2.y - vec1.y);
			
			particle.getSpawnWidth().setLow(0.0f);
			particle.getSpawnWidth().setHigh(vec2.x - vec1.x);
		}
		
		game.mBridge.sliceEffect.start();
		_showEffect = true;
	}
	
	@Override
	public boolean touchUp(int xpos, int ypos, int pointer, int button) 
	{
		// Acts only when the only pointer down is released.
		if( (touchCount--) == 1)
		{
			getScreenToWorld(xpos, ypos, _tempVector);
			
			// A tap is no line: Box2D cannot cast a ray of no length.
			if( drawingMode && !_tempVector.equals(lastTouchPoint) ) 
			{					
				localVector1.set(lastTouchPoint);
				localVector2.set(_tempVector);

				// pixels to box2d units
				localVector1.scl(1.0f / PIXEL_TO_METER_RATIO);
				localVector2.scl(1.0f / PIXEL_TO_METER_RATIO);
				
				mBodyIntersections.clear();
				
				// Forward then backward casts; 'right' tells the callback which slot to fill.
				// Crossing a box spanning x 1 to 3 on a segment from 0 to 4 gives entry x 1
				// (fraction 0.25) and exit x 3, so count becomes 2.
				right = true;
				world.rayCast(_rayCastCallBack, localVector1 , localVector2);
				right = false;
				world.rayCast(_rayCastCallBack, localVector2, localVector1);
				
				// A tiny box around the start point, or failing that the end point, finds a body
				// the line ends inside, which is then left uncut.
				hitBody = null;
				touchPoint.set(localVector1);
				world.QueryAABB(callback, touchPoint.x-0.0001f, touchPoint.y-0.0001f, touchPoint.x+0.0001f, touchPoint.y+0.0001f);
				if(hitBody == null) {
					touchPoint.set(localVector2);
					world.QueryAABB(callback, touchPoint.x-0.0001f, touchPoint.y-0.0001f, touchPoint.x+0.0001f, touchPoint.y+0.0001f);
				}
				
				
				Enumeration<Body> e = mBodyIntersections.keys();
		
				boolean sliced = false;
				while( e.hasMoreElements() ) 
				{
					Body lbody = e.nextElement();
					
					// bodies containing an end point of the line are not sliced
					if(lbody == hitBody) {
						// Only dynamic bodies are sliced.
						continue;
					} else if(lbody.getType() == BodyDef.BodyType.StaticBody) {
						continue;
					} else if(lbody.getType() == BodyDef.BodyType.KinematicBody) {
						continue;
					}
					
					InterSection inSec = mBodyIntersections.get(lbody);
					
					if(inSec.count == 2)
					{
						CheeseSprite sprite = (CheeseSprite)lbody.getUserData();
						// GREY bodies are never split.
						if(sprite.objectType != CheeseSprite.ObjectType.GREY)
						{
							sprite.split(levelDetails, inSec.intersection1 , inSec.intersection2);
							sliced = true;
							game.mBridge.playSound(_SliceSound, 1.0f);
						}
					}
				}
				// Back to pixels for the slice effect.
				localVector1.scl(PIXEL_TO_METER_RATIO);
				localVector2.scl(PIXEL_TO_METER_RATIO);
				
				// there is a sliced body,
				// so change the count of available slices
				if(sliced)
				{
					// One slice is used per line, however many bodies it cut.
					levelDetails.mAvailableSlice--;
					_SliceString = "x";
					_SliceString += levelDetails.mAvailableSlice;
					
					showEffect(localVector1, localVector2);
				}
						
				mBodyIntersections.clear();
				
			} else {

				// The cases are constants of the menu's result type, not the int RETRY and NEXT
				// fields. NEXT and RETRY set _Load, which present and update act on; PAUSE toggles
				// through back().
				switch (_inGameMenu.onTouchUp(_tempVector.x, _tempVector.y)) 
				{
					case NEXT: 
					{
						cleanForLevel();
						_Load = NEXT;
					}break;
					case MENU:
					{	
						cleanForLevel();
						game.setScreen(new MainMenu(game, _Level));
					}break;
					case PAUSE: 
					{
						back();
					}break;
					case RETRY: 
					{
						_Load = RETRY;
					}break;
					
				}
			}
			
			drawingMode = false;
		}
		return false;	
	}
	

	/** 
	 * Draws the slicing line from the last touch point to the current touch point.
	 */
	public void drawIntersection() 
	{
		// x1, y1 is the last touch point
		// x2, y2 is the current touch point
		float dst = _tempVector.dst(lastTouchPoint);
		_LineSprite.setPosition(lastTouchPoint.x, lastTouchPoint.y - (_LineSprite.getHeight() / 2));
		_LineSprite.setRegion(_LineSprite.getRegionX(), _LineSprite.getRegionY(), (int)dst, _LineSprite.getRegionHeight());
		_LineSprite.setBounds(_LineSprite.getX(), _LineSprite.getY(), dst, _LineSprite.getRegionHeight());

		double angle = MathUtils.calculateAngle(lastTouchPoint, _tempVector);
		
		_LineSprite.setRotation((float)angle);
		
		_Batcher.begin();
		_LineSprite.draw(_Batcher);
		_Batcher.end();
	}
	
	/**
	 * Advances the state machine; the physics steps only in the states that call modifyBodies, so
	 * PAUSED freezes the world.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void update(float deltaTime) 
	{
		switch (_CurrentState)
		{
			case NEW:
			{
				_AssetManager.update();
				
				if(_AssetManager.getProgress() == 1.0f)
				{
					_AssetManager.finishLoading();
					prepareAssets();
					StateChange(GameState.INITIALIZED);
				}
				else
				{
					// Fill width is progress times the empty bar's region width: half loaded with
					// a 60-pixel bar gives 30.
					mFill.setRegion(mFill.getRegionX(), mFill.getRegionY(), (int)(_AssetManager.getProgress() * mEmpty.getRegionWidth()), mFill.getRegionHeight());
					mFill.setBounds(mFill.getX(), mFill.getY(), _AssetManager.getProgress() * mEmpty.getRegionWidth(), mFill.getRegionHeight());
				}
				
			}break;
			
			case LOADING:
			case INITIALIZED:
			{
				// Any value other than RETRY, including -1 on first entry, loads the next level;
				// _Level starts at 0, so episode 1 level 1 comes first. After level 40 it wraps to
				// level 1 of the next episode.
				if (_Load == RETRY) 
				{
					loadLevel(_Episode, _Level);
				}
				else 
				{
					if(_Level == 40)
					{
						_Level = 1;
						loadLevel((++_Episode), _Level);
					}
					else
					{
						loadLevel(_Episode, ++_Level); 
					}
				}
			}break;
			
			case LOADED:
			{
				// check for end condition explicitly if end is reached
				if(levelDetails != null)
				{
					// Clearing is seen at once and shows the happy face, but failure waits until
					// no drops are pending scoring; either way the result waits for
					// CHECKING_FAILED to find the bodies resting.
					if(levelDetails.isCleared())
					{
						time = 0.0f;
						_currentAnimation = CurrentAnimation.CLEARED;
						
						StateChange(GameState.CHECKING_FAILED);
						_KillWaitThread = false;
					}
					else if( _DroppedBodyList.isEmpty() && _TempDroppedBodyList.isEmpty() && levelDetails.isFailed() )
					{
						StateChange(GameState.CHECKING_FAILED);
						_KillWaitThread = false;
					}
				}
				
				modifyBodies();
				
			} break;
			
			case PLAYING:
			{
				// check for end condition explicitly if end is reached
				if(levelDetails != null)
				{
					if(levelDetails.isCleared())
					{
						time = 0.0f;
						_currentAnimation = CurrentAnimation.CLEARED;
						
						StateChange(GameState.CHECKING_FAILED);
						_KillWaitThread = false;
					}
					else if( _DroppedBodyList.isEmpty() && _TempDroppedBodyList.isEmpty() && levelDetails.isFailed() )
					{
						StateChange(GameState.CHECKING_FAILED);
						_KillWaitThread = false;
					}
				}
				
				modifyBodies();
				
			} break;
			
			// Without a step only the menu moves.
			case PAUSED:
			{
				if(_inGameMenu != null)
				{
					_inGameMenu.update(deltaTime);
				}
				
			}break;
			
			// Bodies keep moving behind the result panels.
			case FAILED:
			case CLEARED:
			case GAME_OVER:
			{
				if(_inGameMenu != null)
				{
					_inGameMenu.update(deltaTime);
				}
				
				modifyBodies();
				
			}break;
			
			case CHECKING_FAILED:
			{
				modifyBodies();
				
				Array<Body> bodyArray = new Array<Body>();
				world.getBodies(bodyArray);
				Iterator<Body> bodies = bodyArray.iterator();
				boolean skip = false;
				while( bodies.hasNext() )
				{
					Body body = bodies.next();
					
					// joint, static body and the one below map
					if( 		body.getJointList().size == 0 && 
								body.isActive() &&
								body.getPosition().y > -200.0f &&
								(Math.abs(body.getLinearVelocity().y) > 0.05f ||
								Math.abs(body.getLinearVelocity().x) > 0.05f ))
					{
						skip = true;
						break;
					}
				}
				
				// once everything rests, wait two seconds before checking the result
				if(!skip && !_waitThreadInitated)
				{
					resultThread = new Thread(new Runnable() 
					{
						@Override
						public void run() 
						{
							int waitcount = 0;
							_waitThreadInitated = true;
							// Polls the kill flag every 50 ms, 40 times at most.
							while(waitcount < 2000 && !_KillWaitThread)
							{
								try {
									Thread.sleep(50);
								} catch (InterruptedException e) {
								}
								
								waitcount += 50;
							}
							
							// The state is checked again, on the render thread, because a retry, pause
							// or menu action during the wait may already have moved the game on.
							if(waitcount == 2000)
							{
								Gdx.app.postRunnable(new Runnable()
								{
									@Override
									public void run()
									{
										if(_CurrentState == GameState.CHECKING_FAILED)
											StateChange(GameState.WAITING_FOR_RESULT);
									}
								});
							}
							
							// Lets a later check start a new wait.
							_waitThreadInitated = false;
						}
					});
					
					_waitThreadInitated = true;
					resultThread.start();
				}
				
			}break;
			
			// thread waitingForResults state code
			case WAITING_FOR_RESULT:
			{				
				// Decides the result: cleared gives the score and CLEARED, or GAME_OVER on the
				// last level; failed gives FAILED; otherwise play resumes, as when a body is still
				// sliding.
				modifyBodies();
				
				if(levelDetails != null)
				{
					if(levelDetails.isCleared())
					{
						calculateScore();
						
						if(_Level == game.mCallBack.noOfLevels())
						{
							StateChange(GameState.GAME_OVER);
						}
						else
						{
							StateChange(GameState.CLEARED);
						}
						
						game.mBridge.playSound(_WinSound);
						
						
						if(_currentAnimation != CurrentAnimation.CLEARED)
						{
							_currentAnimation = CurrentAnimation.CLEARED;
						}
					}
					else if( _DroppedBodyList.isEmpty() && _TempDroppedBodyList.isEmpty() && levelDetails.isFailed() )
					{
						time = 0.0f;
						_currentAnimation = CurrentAnimation.FAILED;
						
						StateChange(GameState.FAILED);
						
						
						game.mBridge.playSound(_LooseSound,0.5f);
					}
					else
					{
						_currentAnimation = CurrentAnimation.RANDOM;
						StateChange(GameState.PLAYING);
					}	
				}
			}break;
		}

		// The fade advances every update, whatever the state.
		if(_CloseScreenFadeOut != null && !_CloseScreenFadeOut.isDone())
		{
			_CloseScreenFadeOut.act(deltaTime);
		}
	}

	/**
	 * Pairs an anchor with a body carrying the same mId; the joint is made after the step. The
	 * casts expect user data to be a CheeseSprite or null.
	 */
	@Override
	public void beginContact(Contact contact) 
	{
		CheeseSprite spriteA = (CheeseSprite) contact.getFixtureA().getBody()
				.getUserData();
		CheeseSprite spriteB = (CheeseSprite) contact.getFixtureB().getBody()
				.getUserData();

		if( spriteA != null && spriteB != null )
		{
			if( spriteA.objectType == CheeseSprite.ObjectType.ANCHOR && spriteA.mId == spriteB.mId)
			{
				anchorBodies.add(spriteA);
				targetBodies.add(spriteB);
			}
			else if( spriteB.objectType == CheeseSprite.ObjectType.ANCHOR && spriteA.mId == spriteB.mId )
			{
				anchorBodies.add(spriteB);
				targetBodies.add(spriteA);
			}
		}
	}
	
	/**
	 * A body ending contact with the level's sensor is queued as dropped, for modifyBodies to
	 * score after the step.
	 */
	@Override
	public void endContact(Contact contact) 
	{
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();
		
		if( bodyA != null && bodyB != null )
		{
			if( bodyA == levelDetails.mSensorBody )
			{
				_DroppedBodyList.add(bodyB);
			}
			else if( bodyB == levelDetails.mSensorBody )
			{
				_DroppedBodyList.add(bodyA);
			}
		}
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) 
	{
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) 
	{
	}
	
	/**
	 * Assigned in the constructor after create(); draws sliceable and anchor sprites and is
	 * disposed in dispose().
	 */
	private final MySpriteBatcher _SlicableSpriteBatch;
}
