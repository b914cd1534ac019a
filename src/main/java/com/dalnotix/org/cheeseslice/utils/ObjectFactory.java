/*
 * Prepares sprite regions and Box2D fixture settings for level objects, and builds box-shaped
 * physics bodies. The constructor cuts each region out of game.mBridge.background or
 * game.mBridge.assets through MyTextureRegion, scaled by game.mBridge.xModify and yModify, so
 * mBridge must have its textures and factors ready before construction. It also fills one
 * FixtureDef per material with density, friction, restitution and collision group. The static
 * createBoxBody uses no instance state and takes any FixtureDef; createObject returns null for
 * every input.
 */
package com.dalnotix.org.cheeseslice.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.sprites.BaseSprite;

public class ObjectFactory {

	private Game game = null;

	private TextureRegion crate, timer, explosive, slimPlank ;
	private TextureRegion fatPlank;
	private TextureRegion bananaRegion, axeRegion;
	private TextureRegion bigGrassPlatform, medGrassPlatform, smallGrassPlatform;
	private TextureRegion bigIcePlatform, medIcePlatform, smallIcePlatform;
	private TextureRegion bigBluePlatform, medBluePlatform, smallBluePlatform;
	private TextureRegion bigGlassPlatform, medGlassPlatform, smallGlassPlatform;
	private TextureRegion bigGirderPlatform, medGirderPlatform, smallGirderPlatform;
	private TextureRegion bigBlackPlatform, medBlackPlatform, smallBlackPlatform;
	

	/**
	 * fatPlankDef is created but keeps FixtureDef's default values.
	 */
	private FixtureDef crateDef, bananaDef, slimPlankDef, fatPlankDef;
	private FixtureDef blueFixtureDef, platformFixtureDef, iceFixtureDef;
	private FixtureDef glassFixtureDef;

	private Vector2 tempVec = new Vector2();

	public ObjectFactory(Game game) {
		this.game = game;
		
		// Arguments are x1, x2, y1, y2 in unscaled pixels: a 56 by 56 square at (297, 774) before
		// xModify and yModify apply.
		crate = new MyTextureRegion(game.mBridge.background, 297, 353, 774, 830, game.mBridge.xModify, game.mBridge.yModify);

		fatPlankDef = new FixtureDef();

		crateDef = new FixtureDef();
		crateDef.density = 10.0f;
		crateDef.friction = 5.0f;
		// Crate keeps group 0, so category and mask bits alone decide its contacts.
		crateDef.restitution = 0.0f;
		
		bananaDef = new FixtureDef();
		bananaDef.density = 10.0f;
		bananaDef.friction = 5.0f;
		bananaDef.restitution = 0.5f;
		// Group -1 is shared with the blue, ice, platform and slim plank defs; Box2D never lets
		// fixtures of the same negative group collide, so these pass through one another.
		bananaDef.filter.groupIndex = -1;
		
		blueFixtureDef = new FixtureDef();
		blueFixtureDef.density =	   0.0f;
		blueFixtureDef.friction =	  0.5f;
		// Restitution 1.0 makes blue platforms fully elastic.
		blueFixtureDef.restitution =  1.0f;
		blueFixtureDef.filter.groupIndex = -1;

		iceFixtureDef = new FixtureDef();
		iceFixtureDef.density =	   0.0f;
		iceFixtureDef.friction =	  4.0f;
		iceFixtureDef.restitution =  0.1f;
		iceFixtureDef.filter.groupIndex = -1;

		glassFixtureDef = new FixtureDef();
		glassFixtureDef.density = 	0.0f;
		glassFixtureDef.friction = 	0.0f;
		glassFixtureDef.restitution = 0.5f;
		// Glass uses group -2 instead, so glass fixtures skip each other but can still hit group
		// -1 fixtures, since different groups fall back to category and mask filtering.
		glassFixtureDef.filter.groupIndex = Box2DConstants.BULLET_GROUP_INDEX;

		platformFixtureDef = new FixtureDef();
		platformFixtureDef.density = 0.0f;
		platformFixtureDef.friction = 2.0f;
		platformFixtureDef.restitution = 0.5f;
		platformFixtureDef.filter.groupIndex = -1;

		slimPlankDef = new FixtureDef();
		slimPlankDef.density = 15.0f;
		slimPlankDef.friction = 5.0f;
		slimPlankDef.restitution = 0.0f;
		slimPlankDef.filter.groupIndex = -1;
		
		timer 		 = new MyTextureRegion(game.mBridge.background, 792, 848, 961, 1017, game.mBridge.xModify, game.mBridge.yModify);
		explosive 	 = new MyTextureRegion(game.mBridge.background, 864, 920, 962, 1018, game.mBridge.xModify, game.mBridge.yModify);
		slimPlank 	 = new MyTextureRegion(game.mBridge.background, 165, 331, 725, 754, game.mBridge.xModify, game.mBridge.yModify);
		bananaRegion = new MyTextureRegion(game.mBridge.background, 748, 788, 651, 705, game.mBridge.xModify, game.mBridge.yModify);
		axeRegion 	 = new MyTextureRegion(game.mBridge.background, 558, 591, 795, 850, game.mBridge.xModify, game.mBridge.yModify);

		// Platform regions come from the assets texture in big, medium and small sizes per
		// material; girder regions are tall and narrow, e.g. 47 by 277 pixels for the big girder.
		bigGrassPlatform	= new MyTextureRegion(game.mBridge.assets, 18, 	438, 	16, 	69,  game.mBridge.xModify, game.mBridge.yModify);
		medGrassPlatform 	= new MyTextureRegion(game.mBridge.assets, 18, 	301, 	88, 	141, game.mBridge.xModify, game.mBridge.yModify);
		smallGrassPlatform 	= new MyTextureRegion(game.mBridge.assets, 18, 	162, 	159, 	212, game.mBridge.xModify, game.mBridge.yModify);
		bigIcePlatform 		= new MyTextureRegion(game.mBridge.assets, 345, 765, 	88, 	141, game.mBridge.xModify, game.mBridge.yModify);
		medIcePlatform 		= new MyTextureRegion(game.mBridge.assets, 482, 765, 	26, 	79, game.mBridge.xModify, game.mBridge.yModify);
		smallIcePlatform	= new MyTextureRegion(game.mBridge.assets, 808, 953, 88, 	141, game.mBridge.xModify, game.mBridge.yModify);
		bigBluePlatform 	= new MyTextureRegion(game.mBridge.assets, 519, 939, 159, 	212, game.mBridge.xModify, game.mBridge.yModify);
		medBluePlatform 	= new MyTextureRegion(game.mBridge.assets, 194, 477, 159, 	212, game.mBridge.xModify, game.mBridge.yModify);
		smallBluePlatform	= new MyTextureRegion(game.mBridge.assets, 815, 959, 26, 	79,  game.mBridge.xModify, game.mBridge.yModify);
		bigGlassPlatform 	= new MyTextureRegion(game.mBridge.assets, 484, 856, 224, 	251, game.mBridge.xModify, game.mBridge.yModify);
		medGlassPlatform 	= new MyTextureRegion(game.mBridge.assets, 199, 470, 222, 	248, game.mBridge.xModify, game.mBridge.yModify);
		smallGlassPlatform 	= new MyTextureRegion(game.mBridge.assets, 18, 	153, 224, 	251, game.mBridge.xModify, game.mBridge.yModify);
		
		bigGirderPlatform 	 = new MyTextureRegion(game.mBridge.assets, 27, 	74, 	743, 	1020, game.mBridge.xModify, game.mBridge.yModify);
		medGirderPlatform 	 = new MyTextureRegion(game.mBridge.assets, 126, 	165, 	817, 	1005, game.mBridge.xModify, game.mBridge.yModify);
		smallGirderPlatform	 = new MyTextureRegion(game.mBridge.assets, 193, 	229, 	878, 	992,  game.mBridge.xModify, game.mBridge.yModify);

		bigBlackPlatform 	= new MyTextureRegion(game.mBridge.assets, 484, 856, 260, 287, game.mBridge.xModify, game.mBridge.yModify);
		medBlackPlatform 	= new MyTextureRegion(game.mBridge.assets, 199, 470, 258, 284, game.mBridge.xModify, game.mBridge.yModify);
		smallBlackPlatform 	= new MyTextureRegion(game.mBridge.assets, 18, 	153, 260, 287, game.mBridge.xModify, game.mBridge.yModify);
	}

	
	
	/**
	 * Creates a non-sleeping dynamic body from a pixel rectangle whose lower-left corner is (x,
	 * y); the body origin is the rectangle center converted to meters.
	 */
	public static Body createBoxBody(final World pPhysicsWorld, final float x, final float y, final float width, final float height, final FixtureDef pFixtureDef) {

		final BodyDef boxBodyDef = new BodyDef();
		boxBodyDef.type = BodyDef.BodyType.DynamicBody;
		// Example: x 60 and width 60 give (30 + 60) / 30 = 3 m.
		boxBodyDef.position.x = (width / 2 + (x) )/ Box2DConstants.PIXEL_TO_METER_RATIO;
		boxBodyDef.position.y = (height / 2+ (y) )/ Box2DConstants.PIXEL_TO_METER_RATIO;

		final Body boxBody = pPhysicsWorld.createBody(boxBodyDef);
		final PolygonShape boxPoly = new PolygonShape();

		// Half extents in meters: a width of 60 px gives 1 m.
		final float halfWidth = width / Box2DConstants.PIXEL_TO_METER_RATIO * 0.5f;
		final float halfHeight = height / Box2DConstants.PIXEL_TO_METER_RATIO * 0.5f;
        // Box shifted and rotated relative to the body origin
        boxPoly.setAsBox(
        		halfWidth, halfHeight,
        		new Vector2(0.2f,(-width / Box2DConstants.PIXEL_TO_METER_RATIO) * 0.351f),
        		(float) Math.toRadians(-90.0f));

		// The -90° angle lays the width along the y axis, and the offset's y is -0.351 × width in
		// meters, so width 60 px gives -0.702. The caller's def is changed here, since its shape
		// field is overwritten.
		pFixtureDef.shape = boxPoly;

		// Box2D copies the shape into the new fixture, so the polygon can be disposed next.
		boxBody.createFixture(pFixtureDef);

		// pFixtureDef.shape still points at this disposed polygon, so a caller reusing the def
		// must give it a new shape before another createFixture.
		boxPoly.dispose();

		// Keeps Box2D stepping this body even when it comes to rest.
		boxBody.setSleepingAllowed(false);

		return boxBody;
	}

	
	
	public BaseSprite createObject(float x, float y, String type, Body link) {

		return null;
	}



}
