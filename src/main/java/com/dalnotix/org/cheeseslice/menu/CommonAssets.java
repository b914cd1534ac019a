/*
 * Holds the resources the game shares: particle effects and animation atlases loaded in the
 * constructor, textures and fonts taken from an AssetManager in init(), and static helpers that
 * turn pixel sizes into Box2D bodies. The constructor must run first. The manager must have
 * finished loading every path that Resolve() produces before init() calls get() on it. Sound
 * helpers check the settings manager before playing. dispose() dereferences background and font,
 * so it relies on init() having run.
 */
package com.dalnotix.org.cheeseslice.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.base.GameCallBack;
import com.dalnotix.org.cheeseslice.base.IGameSettings;
import com.dalnotix.org.cheeseslice.levelloader.LevelParser;
import com.dalnotix.org.cheeseslice.sprites.Animation;
import com.dalnotix.org.cheeseslice.sprites.ScoreFont;
import com.dalnotix.org.cheeseslice.utils.Box2DConstants;
import com.dalnotix.org.cheeseslice.utils.ObjectFactory;
import com.dalnotix.org.cheeseslice.utils.ParticleEffectPool;
import com.dalnotix.org.cheeseslice.utils.TScorePool;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CommonAssets implements Box2DConstants, Disposable {

	public static final int NUM_OF_EPISODES = 1;
	/**
	 * Index values handed to the two TScorePool instances, so that one pool serves added scores
	 * and the other subtracted ones.
	 */
	public static final int ADD_INDEX = 1, SUB_INDEX = 2;

	public World world;
	public BitmapFont font;
	public TextureRegion backgroundRegion;
	public Texture background, assets, assets2, levelOverLay;
	public TScorePool addScorePool, minusScorePool;
	public Sound clickSound;
	public ObjectFactory objectFactory;
	/**
	 * Static, so each new CommonAssets rebuilds the same shared index tables through
	 * createIndices().
	 */
	public static int[] INDICES = null;
	/**
	 * Screen-size scale factors, set by the constructor from the screen type. They stay 1.0 unless
	 * the type is NORMAL.
	 */
	public float xModify = 1.0f, yModify = 1.0f;

	final short triangleVertices = 3;
	public static short NUM_OF_INDICES[] = null;
	public AssetManager assetManager = null;
	public ParticleEffectPool particlePool = new ParticleEffectPool();
	public ParticleEffect cheeseDrop = null, sliceEffect = null;
	public LevelParser levelParser = null;
	private Game game = null;
	private final GameCallBack context;

	public IGameSettings SettingsManager;
	public TextureAtlas lookupAtlas;
	public Animation lookUpAnimation;
	public TextureAtlas normalAnimationAtlas;
	public Animation normalAnimation;
	public TextureAtlas happyAnimationAtlas;
	public Animation happyAnimation;
	public TextureAtlas sadAnimationAtlas;
	public Animation sadAnimation;
	public TextureAtlas hungryAnimationAtlas;
	public Animation hungryAnimation;

	public CommonAssets(GameCallBack context, Game game) {
		this.game = game;
		
		this.context = context;
		SettingsManager = this.context.GetGameSettingsManager();
		createIndices();
		cheeseDrop = new ParticleEffect();
		sliceEffect = new ParticleEffect();

		cheeseDrop.load(Gdx.files.internal("data/cheeseFall"),
				Gdx.files.internal("data"));
		sliceEffect.load(Gdx.files.internal("data/sliceEffect"),
				Gdx.files.internal("data"));

		// SMALL and unmatched types keep both factors at 1.0. LARGE sets xModify to 1.0, which is
		// already its default. Only NORMAL scales, to 0.78125 on both axes.
		switch (game.mCallBack.getScreenType()) {
		case SMALL:
			break;
		case NORMAL:
			xModify = 0.78125f;
			yModify = 0.78125f;
			break;
		case LARGE:
			xModify = 1.0f;
			break;
		default:
			break;

		}

		lookupAtlas = new TextureAtlas(Gdx.files.internal("data/upanimation.pack"));
		lookUpAnimation = new Animation(0.05f,lookupAtlas.findRegions("shot"));

		normalAnimationAtlas = new TextureAtlas(
				Gdx.files.internal("data/normal.pack"));
		normalAnimation = new Animation(0.05f,
				normalAnimationAtlas.findRegions("shot"));

		happyAnimationAtlas = new TextureAtlas(Gdx.files.internal("data/happy.pack"));
		happyAnimation = new Animation(0.05f,
				happyAnimationAtlas.findRegions("happy"));

		sadAnimationAtlas = new TextureAtlas(Gdx.files.internal("data/sad.pack"));
		sadAnimation = new Animation(0.05f, sadAnimationAtlas.findRegions("sad"));

		hungryAnimationAtlas = new TextureAtlas(
				Gdx.files.internal("data/hungryAnimation.pack"));
		hungryAnimation = new Animation(0.05f,
				hungryAnimationAtlas.findRegions("hungry"));

		// The manager is only created here, empty, so loading the resolved texture and font paths
		// must happen between construction and init().
		assetManager = new AssetManager();
	}

	/**
	 * Builds triangle-fan index tables. NUM_OF_INDICES[n] is (n-2)*3 for n of 3 or more and 0
	 * below that, so a 5-vertex polygon needs 9 indices.
	 */
	public void createIndices() {
		NUM_OF_INDICES = new short[64];

		int i = 0;
		for (i = 0; i < NUM_OF_INDICES.length; i++) {
			if (i < triangleVertices) {
				NUM_OF_INDICES[i] = 0;
			} else {
				NUM_OF_INDICES[i] = (short) ((i + 1 - triangleVertices) * triangleVertices);
			}
		}

		// NUM_OF_INDICES[63] is 61*3 = 183, so INDICES covers a 63-vertex fan.
		INDICES = new int[NUM_OF_INDICES[63]];

		int index = 1;
		// Every triangle starts at vertex 0. The counter advances only on the middle slot, so
		// triangles run (0,1,2), (0,2,3), (0,3,4) up to (0,61,62).
		for (i = 0; i < INDICES.length; i++) {
			if (i % triangleVertices == 0) {
				INDICES[i] = 0;
			} else {
				INDICES[i] = index;
				if ((i + 1) % triangleVertices != 0) {
					index++;
				}
			}
		}
	}

	/**
	 * Makes a dynamic box whose x and y are its top-left corner in pixels. The body is centred at
	 * (x + width/2)/PIXEL_TO_METER_RATIO, so x=100 and width=50 put the centre at 125 pixels.
	 */
	public static Body createBoxBody(final World pPhysicsWorld,
			final float x_position, final float y_position, final float width,
			final float height, final FixtureDef pFixtureDef) {
		final BodyDef boxBodyDef = new BodyDef();
		boxBodyDef.type = BodyType.DynamicBody;
		boxBodyDef.position.x = (x_position + width / 2)
				/ PIXEL_TO_METER_RATIO;
		boxBodyDef.position.y = (y_position + height / 2)
				/ PIXEL_TO_METER_RATIO;

		final Body boxBody = pPhysicsWorld.createBody(boxBodyDef);
		final PolygonShape boxPoly = new PolygonShape();

		// setAsBox takes half extents in meters, so the pixel size is divided by the ratio and
		// halved.
		final float halfWidth = ((width) / PIXEL_TO_METER_RATIO * 0.5f);
		final float halfHeight = ((height) / PIXEL_TO_METER_RATIO * 0.5f);

		boxPoly.setAsBox(halfWidth, halfHeight);

		// The caller's FixtureDef is changed here and keeps pointing at the shape disposed below,
		// so callers must assign a new shape before reusing it.
		pFixtureDef.shape = boxPoly;
		boxBody.createFixture(pFixtureDef);

		// createFixture copies the shape into the fixture, so the temporary shape can be freed
		// right after.
		boxPoly.dispose();

		// With sleeping disabled, Box2D keeps simulating the body even when it comes to rest.
		boxBody.setSleepingAllowed(false);
		return boxBody;
	}

	/**
	 * Same as the dynamic version, but the caller picks the body type.
	 */
	public static Body createBoxBody(final World pPhysicsWorld,
			final float x_position, final float y_position, final float width,
			final float height, final FixtureDef pFixtureDef,
			final BodyType bodyType) {
		final BodyDef boxBodyDef = new BodyDef();
		boxBodyDef.type = bodyType;
		boxBodyDef.position.x = (x_position + width / 2)
				/ PIXEL_TO_METER_RATIO;
		boxBodyDef.position.y = (y_position + height / 2)
				/ PIXEL_TO_METER_RATIO;

		final Body boxBody = pPhysicsWorld.createBody(boxBodyDef);
		final PolygonShape boxPoly = new PolygonShape();

		final float halfWidth = ((width) / PIXEL_TO_METER_RATIO * 0.5f);
		final float halfHeight = ((height) / PIXEL_TO_METER_RATIO * 0.5f);

		boxPoly.setAsBox(halfWidth, halfHeight);

		pFixtureDef.shape = boxPoly;
		boxBody.createFixture(pFixtureDef);

		boxPoly.dispose();

		boxBody.setSleepingAllowed(false);
		return boxBody;
	}

	/**
	 * Same box construction. The flag picks DynamicBody when true and StaticBody when false.
	 */
	public static Body createBoxBody(final World pPhysicsWorld,
			final float x_position, final float y_position, final float width,
			final float height, final FixtureDef pFixtureDef,
			final boolean isDynamic) {
		final BodyDef boxBodyDef = new BodyDef();
		if (isDynamic) {
			boxBodyDef.type = BodyType.DynamicBody;
		} else {
			boxBodyDef.type = BodyType.StaticBody;
		}

		boxBodyDef.position.x = (x_position + width / 2)
				/ PIXEL_TO_METER_RATIO;
		boxBodyDef.position.y = (y_position + height / 2)
				/ PIXEL_TO_METER_RATIO;

		final Body boxBody = pPhysicsWorld.createBody(boxBodyDef);
		final PolygonShape boxPoly = new PolygonShape();

		final float halfWidth = ((width) / PIXEL_TO_METER_RATIO * 0.5f);
		final float halfHeight = ((height) / PIXEL_TO_METER_RATIO * 0.5f);

		boxPoly.setAsBox(halfWidth, halfHeight);

		pFixtureDef.shape = boxPoly;
		boxBody.createFixture(pFixtureDef);

		boxPoly.dispose();

		boxBody.setSleepingAllowed(false);
		return boxBody;
	}

	/**
	 * Unlike the box helpers, x and y are taken as the circle's centre and get no half-size
	 * offset. The radius is also converted from pixels.
	 */
	public static Body createCircleBody(final World pPhysicsWorld,
			final float x_position, final float y_position,
			final FixtureDef pFixtureDef, final float circleRadius) {
		final BodyDef boxBodyDef = new BodyDef();
		boxBodyDef.type = BodyType.DynamicBody;
		boxBodyDef.position.x = x_position
				/ PIXEL_TO_METER_RATIO;
		boxBodyDef.position.y = y_position / PIXEL_TO_METER_RATIO;

		final Body boxBody = pPhysicsWorld.createBody(boxBodyDef);
		final CircleShape boxPoly = new CircleShape();

		boxPoly.setRadius((circleRadius) / PIXEL_TO_METER_RATIO);

		pFixtureDef.shape = boxPoly;
		boxBody.createFixture(pFixtureDef);

		boxPoly.dispose();

		boxBody.setSleepingAllowed(false);
		return boxBody;
	}

	@SuppressWarnings("unused")
	private static Body createEnemyBody(final World pPhysicsWorld,
			final float x_position, final float y_position, final float width,
			final float height, final FixtureDef pFixtureDef) {
		final BodyDef boxBodyDef = new BodyDef();
		boxBodyDef.type = BodyType.DynamicBody;
		boxBodyDef.position.x = (x_position + width / 2)
				/ PIXEL_TO_METER_RATIO;
		boxBodyDef.position.y = (y_position + height / 2)
				/ PIXEL_TO_METER_RATIO;

		final Body boxBody = pPhysicsWorld.createBody(boxBodyDef);
		final PolygonShape boxPoly = new PolygonShape();

		final float halfWidth = ((width) / PIXEL_TO_METER_RATIO * 0.5f);
		// The box is 20 pixels shorter than the given height, and a second fixture below adds a
		// 20-pixel-radius circle.
		final float halfHeight = ((height - 20) / PIXEL_TO_METER_RATIO * 0.5f);

		boxPoly.setAsBox(halfWidth, halfHeight, new Vector2(halfWidth
				/ PIXEL_TO_METER_RATIO, (halfHeight - 10)
				/ PIXEL_TO_METER_RATIO), 0);

		pFixtureDef.shape = boxPoly;
		boxBody.createFixture(pFixtureDef);

		Vector2 pos = new Vector2();
		final CircleShape circlePoly = new CircleShape();
		circlePoly.setRadius(20.0f / PIXEL_TO_METER_RATIO);

		// The circle is moved up from its default local position by the box's half height less 10
		// pixels. Both fixtures are built from the same FixtureDef.
		pos = circlePoly.getPosition().cpy();
		pos.y += halfHeight - 10.0f / PIXEL_TO_METER_RATIO;
		circlePoly.setPosition(pos);

		pFixtureDef.shape = circlePoly;
		boxBody.createFixture(pFixtureDef);

		boxPoly.dispose();

		boxBody.setSleepingAllowed(false);
		return boxBody;
	}

	public static Texture loadTexture(final String pathtoFile) {
		return new Texture(Gdx.files.internal(pathtoFile));

	}

	public static void playMusic() {
	}

	/**
	 * Adds a screen-size suffix before the extension. SMALL turns "data/Shoot.png" into
	 * "data/Shoot320.png", NORMAL into "data/Shoot800.png", and other types leave it unchanged. A
	 * path with no '.' makes lastIndexOf return -1, and substring then throws.
	 */
	public String Resolve(String path) {

		String name1 = new String();
		String name2 = new String();
		name1 = path.substring(0, path.lastIndexOf('.'));
		name2 = path.substring(path.lastIndexOf('.') + 1);
		switch (game.mCallBack.getScreenType()) {
		case SMALL:
			name1 += "320.";
			break;
		case NORMAL:
			name1 += "800.";
			break;
		default:
			name1 += ".";
			break;
		}
		return name1 + name2;
	}

	@Override
	public void dispose() {
		// background and font are assigned only in init(), so calling dispose() before init()
		// throws a NullPointerException.
		background.dispose();
		assets.dispose();
		hungryAnimationAtlas.dispose();
		sadAnimationAtlas.dispose();
		normalAnimationAtlas.dispose();
		lookupAtlas.dispose();
		happyAnimationAtlas.dispose();
		font.dispose();
		assetManager.dispose();
	}

	public void init() {

		// If the parser cannot be built, the stack trace is printed, levelParser stays null, and
		// init() goes on.
		try {
			levelParser = new LevelParser(context,game);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		// get() throws unless the resolved path was loaded into assetManager beforehand.
		background = assetManager.get(Resolve("data/Shoot.png"), Texture.class);
		background.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		assets = assetManager.get(Resolve("data/Assets.png"), Texture.class);
		assets.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		assets2 = assetManager.get(Resolve("data/Assets2.png"), Texture.class);

		levelOverLay = assetManager.get(Resolve("data/LevelOverlay.png"), Texture.class);
		levelOverLay.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		addScorePool = new TScorePool(game,
				assetManager.get(Resolve("data/ScoreAdd.fnt"), BitmapFont.class),
				ADD_INDEX);
		minusScorePool = new TScorePool(game,
				assetManager.get(Resolve("data/ScoreSub.fnt"), BitmapFont.class),
				SUB_INDEX);

		// All 20 add and 5 subtract score fonts are checked out before any are checked back in, so
		// each pool has handed out that many at once before play.
		final ScoreFont[] addFont = new ScoreFont[20];
		final ScoreFont[] subFont = new ScoreFont[5];

		for (int i = 0; i < addFont.length; i++) {
			addFont[i] = addScorePool.checkOut();
		}

		for (int i = 0; i < subFont.length; i++) {
			subFont[i] = minusScorePool.checkOut();
		}

		for (int i = 0; i < addFont.length; i++) {
			addScorePool.checkIn(addFont[i]);
		}

		for (int i = 0; i < subFont.length; i++) {
			minusScorePool.checkIn(subFont[i]);
		}

		// The int casts truncate. With both modifiers at 0.78125 the region is 479 by 800 pixels,
		// since 614*0.78125 is 479.6875.
		backgroundRegion = new TextureRegion(background, 0, 0,
				(int) (614.f * game.mBridge.xModify), (int) (1024.f * game.mBridge.yModify));

		font = assetManager.get(Resolve("data/font.fnt"), BitmapFont.class);
		game.mBridge.font.getData().setScale(0.8f);
		objectFactory = new ObjectFactory(game);
	}

	/**
	 * Falls through to the volume overload at full volume 1.0, and only when the sound is non-null
	 * and sound is enabled in the settings.
	 */
	public void playSound(final Sound audio) {
		if (audio != null)
		if (SettingsManager.SoundEnabled()) {
			if (audio != null) {
				playSound(audio, 1.0f);
			}
		}
	}

	/**
	 * Does nothing when sound is disabled or the sound is null. Otherwise it plays once at the
	 * given volume.
	 */
	public void playSound(final Sound audio, final float volume) {
		if (SettingsManager.SoundEnabled()) {
			if (audio != null) {
				audio.play(volume);
			}
		}
	}

	/**
	 * The same settings check as for sounds also gates music, so disabling sound silences both.
	 */
	public void playMusic(Music music) {
		if (SettingsManager.SoundEnabled()) {
			if (music != null) {
				music.play();
			}
		}
	}
}
