/*
 * Wraps a textured polygon sprite around a Box2D body, draws a black copy of itself enlarged and
 * offset behind it as an outline, and can cut itself into two bodies along a line. Each update
 * reads the body's position and angle, converts them to pixels, and moves both the sprite and its
 * border; draw renders the border first. split makes the cut points body-local, sorts the body's
 * vertices to either side, gives this sprite a new body for one piece and a new CheeseSprite the
 * other, then destroys the old body. setAutoVertices rebuilds the interleaved vertex data and
 * triangle indices for a new outline, and makeBorder runs after it so the outline copy matches.
 */
package com.dalnotix.org.cheeseslice.sprites;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.levelloader.LevelDetails;
import com.dalnotix.org.cheeseslice.menu.CommonAssets;
import com.dalnotix.org.cheeseslice.utils.Box2DConstants;

import java.util.ArrayList;

public class CheeseSprite extends Box2DSprite {

	 /**
	  * Outline thickness in pixel units: the border is widened by this on each side and shifted
	  * back by it in update(Vector2, float).
	  */
	 static final float BORDER_WIDTH = 2.0f;

	public enum ObjectType {
		ANCHOR, CHEESE, YELLOW, RED, GREEN, GREY
	}
	public enum FixutreType {STATIC, DYNAMIC, KINEMETIC};
	/**
	 * initX and initY hold the sprite's bounds as they stood after construction; setAutoVertices
	 * adds them to every later coordinate so each cut piece keeps sampling the same area of the
	 * texture as before the cut.
	 */
	public float					  initX						 = 0.0f;
	public float					  initY						 = 0.0f;
	/**
	 * Black copy drawn behind this sprite; each makeBorder call replaces it with a new object, so
	 * a reference kept from an earlier call no longer follows the sprite.
	 */
	CheeseSprite					  border					 = null;
	public ObjectType				  objectType				 = ObjectType.CHEESE;
	public FixutreType                        bodyType = FixutreType.DYNAMIC;
	/**
	 * Copied into every piece made by split, so both halves of a cut share one id.
	 */
	public final int        mId;

	public CheeseSprite(Game game, Texture pTexture, float[] pVertices,
			short[] pIndices, float x, float y, Body pBody, int pId) {
		super(game, pTexture, pVertices, pIndices, x, y, pBody);
		this.mId = pId;
		// Captured from the bounds as they are once the superclass constructor has returned.
		this.initX = mMinX;
		this.initY = mMinY;
		makeBorder();
	}

	public CheeseSprite(Game game, Texture pTexture, float[] pVertices,
			short[] pIndices, float x, float y, Body body, int id,
			ObjectType pObjectType) {
		super(game, pTexture, pVertices, pIndices, x, y, body);
		mId = id;
		initX = mMinX;
		initY = mMinY;
		objectType = pObjectType;
		makeBorder();
		
	}
	
	public CheeseSprite(Game game, Texture pTexture, Vector2[] pVertices, float x,
			float y, BodyDef pBodyDef, FixtureDef pFixtureDef, float pAngle, int pId) {
		super(game, pTexture, pVertices, x, y, pBodyDef, pFixtureDef, pAngle);
		this.mId = pId;
		this.initX = mMinX;
		this.initY = mMinY;
		makeBorder();
	}
	
	public CheeseSprite(Game game, Texture pTexture, Vector2[] pVertices, float x,
			float y, BodyDef pBodyDef, FixtureDef pFixtureDef, float pAngle, int pId, boolean circle) {
		super(game, pTexture, pVertices, x, y, pBodyDef, pFixtureDef, pAngle, circle);
		this.mId = pId;
		this.initX = mMinX;
		this.initY = mMinY;
		makeBorder();
	}
	
	public CheeseSprite(Box2DSprite sprite, int pId) {
		// initX and initY are not set here and stay 0; the body's user data is pointed at this
		// object so lookups from the body reach this CheeseSprite.
		super(sprite, sprite.body);
		this.mId = pId;
		body.setUserData(this);
		makeBorder();
	}
	
	// Used for the border itself, so it builds no border of its own
	public CheeseSprite(CheeseSprite sprite){
		// A null body keeps the border out of the physics world; update skips sprites without a
		// body, so the border is only moved through its owner.
		super(sprite, null);
		this.initX = sprite.initX;
		this.initY = sprite.initY;
		this.mId = sprite.mId;
	}
	
	public CheeseSprite(CheeseSprite sprite, Body body){
		// Used by split for the second piece: copies the texture anchor and id but not objectType,
		// which callers set afterwards.
		super(sprite, body);
		this.initX = sprite.initX;
		this.initY = sprite.initY;
		this.mId = sprite.mId;
		makeBorder();
	}

	
	public void makeBorder() {
		border = new CheeseSprite(this);
		border.mTexture = mTexture;
		border.mVertices = new float[mVertices.length];
		border.mIndices = new short[mIndices.length];
		border.mMinX = mMinX;
		border.mMinY = mMinY;
		border.mMaxX = mMaxX;
		border.mMaxY = mMaxY;
		border.mInvTexWidth = mInvTexWidth;
		border.mInvTexHeight = mInvTexHeight;
		border.mOrigVertices = new float[mOrigVertices.length];
		System.arraycopy(mVertices, 0, border.mVertices, 0, mVertices.length);
		System.arraycopy(mOrigVertices, 0, border.mOrigVertices, 0, mOrigVertices.length);
		System.arraycopy(mIndices, 0, border.mIndices, 0, mIndices.length);

		// Vertices are interleaved as x, y, color, u, v, so every fifth float from offset 2 is the
		// packed color; setting it black while keeping u and v tints the copy black over the same
		// texture area.
		for (int i = 0; i < mOrigVertices.length; i += 5) {
			border.mOrigVertices[i + 2] = Color.BLACK.toFloatBits();
			border.mVertices[i + 2] = Color.BLACK.toFloatBits();
		}
		float	width, height;
		float	newWidth, newHeight;
		float	scaleX, scaleY;
		// Example: a 100 by 50 piece gives scales 104 / 100 = 1.04 and 54 / 50 = 1.08, so once
		// shifted by BORDER_WIDTH in update the border extends past each side.
		width = mMaxX - mMinX;
		height = mMaxY - mMinY;
		newWidth = width + BORDER_WIDTH * 2.0f;
		newHeight = height + BORDER_WIDTH * 2.0f;
		scaleX = newWidth / width;
		scaleY = newHeight / height;
		border.setScale(scaleX, scaleY);
	}

	@Override
	public void draw(MySpriteBatcher batcher) {
		// Border first, so this sprite covers all of it except the enlarged rim.
		batcher.draw(border);
		batcher.draw(this);
	}

	@Override
	public void update() {
		if (body != null) {
			Vector2 vec = body.getPosition();
			body.getLocalPoint(vec);
			body.getWorldPoint(vec);
			// Body position is in world units; multiplying by PIXEL_TO_METER_RATIO and adding the
			// piece's minimum vertex offset places the sprite at its bounding box's minimum corner
			// in pixels.
			temp.set(body.getPosition());
			temp.scl(Box2DConstants.PIXEL_TO_METER_RATIO);
			temp.add(mDisplacementX, mDisplacementY);
			// Origins are the negated offset so rotation pivots on the body position rather than
			// the sprite's corner; the border's origin adds BORDER_WIDTH because its position is
			// shifted down and left by that amount.
			mOriginX = -mDisplacementX;
			mOriginY = -mDisplacementY;
			border.mOriginX = BORDER_WIDTH - mDisplacementX;
			border.mOriginY = BORDER_WIDTH - mDisplacementY;
			// Box2D reports radians; the sprite rotation takes degrees.
			update(temp, (float) Math.toDegrees(body.getAngle()));
		}
	}

	@Override
	public void update(Vector2 position, float angle) {
		// The border sits BORDER_WIDTH down and left of the sprite with the same angle, so the two
		// stay aligned as the body turns.
		setPosition(position.x, position.y);
		border.setPosition(position.x - BORDER_WIDTH, position.y
				- BORDER_WIDTH);
		border.setRotation(angle);
		setRotation(angle);
	}
	
	/**
	 * Adds the new piece to the level's sliceable list; objectType is copied because the copy
	 * constructor leaves the new piece as CHEESE. When split returns null nothing is added.
	 */
	public void split(LevelDetails levelDetails, Vector2 intersection1, Vector2 intersection2) {
		
		CheeseSprite newSprite = split(intersection1, intersection2);
		if (newSprite != null) {
			levelDetails.mAllScliableSprites.add(newSprite);
			newSprite.objectType = objectType;
		}
	}


	@Override
	public CheeseSprite split(Vector2 intersection1, Vector2 intersection2) {
		final Array<Fixture>         origFixture = body.getFixtureList();
		if(origFixture.get(0).getShape().getType() != Shape.Type.Polygon) {
			return null;
		}
		Body origBody = body;
		int verticeCount = 0;
		for(int i = 0; i< origFixture.size; i++) {
			verticeCount += ((PolygonShape) origFixture.get(i).getShape()).getVertexCount();
		}
		Vector2 vertices[] = new Vector2[verticeCount];
		
		mInterSections.clear();
		// Cut points arrive in world coordinates and are made body-local so they compare directly
		// with fixture vertices.
		ins1.set(body.getLocalPoint(intersection1));
		ins2.set(body.getLocalPoint(intersection2));
		
		localInterSects.set(body.getLocalPoint(intersection1));
		localInterSects2.set(body.getLocalPoint(intersection2));
		
		mInterSections.add(ins1);
		mInterSections.add(ins2);
		
		// The two cut points are put in the order arrangeClockwise gives, so the side test below
		// does not depend on which end of the cut was passed first.
		final Vector2[] orderedInterSects = arrangeClockwise(mInterSections);
	
		localInterSects.set(orderedInterSects[0]);
		localInterSects2.set(orderedInterSects[1]);
		
		int index = 0;
		// Vertices of every fixture go into one array, so a body made of several fixtures is split
		// as one outline.
		for(int i = 0; i< origFixture.size; i++) {
			PolygonShape origallShape = (PolygonShape) origFixture.get(i).getShape();
			for(int j = 0; j< origallShape.getVertexCount(); j++) {
			vertices[index] = new Vector2();
			origallShape.getVertex(j, vertices[index++]);
		}
		}
		shape1Vertices.clear();
		shape2Vertices.clear();
		
		// Both pieces start with the two cut points, so each piece's outline closes along the cut.
		shape1Vertices.add(localInterSects);
		shape1Vertices.add(localInterSects2);
		shape2Vertices.add(localInterSects);
		shape2Vertices.add(localInterSects2);
		
		for(int i=0;i<vertices.length;i++)
		{
               // The sign of det for the cut line and the vertex picks the side: positive goes to
               // the first piece, zero or negative to the second, so a vertex exactly on the line
               // lands in the second.
               if(det(shape1Vertices.get(0).x,shape1Vertices.get(0).y, shape1Vertices.get(1).x, shape1Vertices.get(1).y, vertices[i].x, vertices[i].y)> 0)
               {
                     shape1Vertices.add(vertices[i]);// is this vertex "inside" cut line
               }
		else
		{
			shape2Vertices.add(vertices[i]);// no, "outside" cut line
		}
		}
		// Each side may come back as several polygons; each one becomes its own fixture below.
		final Vector2[][] shape1VecVertices = arrangeVerticesClockwise(shape1Vertices);
		final Vector2[][] shape2VecVertices = arrangeVerticesClockwise(shape2Vertices);
		
		// 2048 is the starting value of a minimum search over the pixel-scaled vertices; the
		// minimum x and y become the piece's draw offset used in update. Example: vertices at
		// (-10, 5) and (20, -3) give an offset of (-10, -3).
		float l1DisplacementX = 2048;
		float l1DisplacementY = 2048;
		
		int count = 0;
		for(int i = 0; i < shape1VecVertices.length; i++) {
			count+= shape1VecVertices[i].length;
		}
		newVertices = new float[count * 2];
		for(int i = 0, j = 0; i < shape1VecVertices.length; i++) {
			for( int s = 0; s < shape1VecVertices[i].length; s++) {
				newVertices[j] = shape1VecVertices[i][s].x * Box2DConstants.PIXEL_TO_METER_RATIO;
				newVertices[j + 1] = shape1VecVertices[i][s].y * Box2DConstants.PIXEL_TO_METER_RATIO;
				
				if(l1DisplacementX > newVertices[j])
					l1DisplacementX = newVertices[j];
				
				if(l1DisplacementY > newVertices[j+1])
					l1DisplacementY = newVertices[j + 1];
				
				j+=2;
			}
		}
		
		float lDisplacementX = 2048;
		float lDisplacementY = 2048;
		
		count = 0;
		for(int i = 0; i < shape2VecVertices.length; i++) {
			count+= shape2VecVertices[i].length;
		}
		new2Vertices = new float[count * 2];
		
		for(int i = 0, j = 0; i < shape2VecVertices.length; i++) {
			for( int s = 0; s < shape2VecVertices[i].length; s++) {
				
				new2Vertices[j] = shape2VecVertices[i][s].x * Box2DConstants.PIXEL_TO_METER_RATIO;
				new2Vertices[j + 1] = shape2VecVertices[i][s].y * Box2DConstants.PIXEL_TO_METER_RATIO;
				
				if(lDisplacementX > new2Vertices[j])
					lDisplacementX = new2Vertices[j];
				
				if(lDisplacementY > new2Vertices[j+1])
					lDisplacementY = new2Vertices[j + 1];
				
				j+=2;
			}
		}
	
		// This sprite keeps the first piece, so it takes that piece's offset.
		mDisplacementX = l1DisplacementX;
		mDisplacementY = l1DisplacementY;
		
		Vector2 pos = new Vector2(origBody.getPosition());
		
		// The new body copies position, type, velocities and damping so the piece carries on the
		// original motion; material values come from the first original fixture only.
		BodyDef sliceBody = new BodyDef();
		sliceBody.position.set(origBody.getPosition());
		
		sliceBody.type = origBody.getType();
		sliceBody.angularVelocity = origBody.getAngularVelocity();
		sliceBody.angularDamping = origBody.getAngularDamping();
		sliceBody.linearVelocity.set(origBody.getLinearVelocity());
		sliceBody.linearDamping = origBody.getLinearDamping();
		body = _game.mBridge.world.createBody(sliceBody);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = origFixture.get(0).getDensity();
		fixtureDef.friction = origFixture.get(0).getFriction();
		fixtureDef.restitution = origFixture.get(0).getRestitution();
		for( int i = 0; i < shape1VecVertices.length; i++) {
			PolygonShape polyShape = new PolygonShape();
			polyShape.set(shape1VecVertices[i]);
			fixtureDef.shape = polyShape;
			
			body.createFixture(fixtureDef);
			// The fixture keeps its own copy of the shape, so the native PolygonShape is released
			// right away.
			polyShape.dispose();
		}
		// setAutoVertices writes the sprite's color into every vertex, so makeBorder then replaces
		// the border with a fresh black copy of the new outline.
		setAutoVertices(newVertices, mMinX, mMinY);
		border.setAutoVertices(newVertices, mMinX, mMinY);
		
		makeBorder();
		
		// origBody is still alive here; its position and angle are read for both new bodies before
		// it is destroyed.
		body.setTransform(pos, origBody.getAngle());
		body.setUserData(this);
		
		pos.set(origBody.getPosition());
		
		// The same BodyDef is reused, so the second piece starts with identical motion.
		Body lbody = _game.mBridge.world.createBody(sliceBody);
		for( int i = 0; i < shape2VecVertices.length; i++) {
			PolygonShape polyShape = new PolygonShape();
			polyShape.set(shape2VecVertices[i]);
			fixtureDef.shape = polyShape;
			
			lbody.createFixture(fixtureDef);	
			polyShape.dispose();
		}
		lbody.setTransform(pos, origBody.getAngle());
		
		// The copy constructor builds a border from this sprite's data; the piece then gets its
		// own offset and outline, and its border is rebuilt once more at the end.
		CheeseSprite sprite = new CheeseSprite(this, lbody);
		sprite.mDisplacementX = lDisplacementX;
		sprite.mDisplacementY = lDisplacementY;
		sprite.setAutoVertices(new2Vertices, mMinX, mMinY);
		lbody.setUserData(sprite);
		
		// Destroying the old body also removes its fixtures, so origFixture is not read after this
		// point.
		_game.mBridge.world.destroyBody(origBody);
		
		sprite.border.setAutoVertices(new2Vertices, mMinX, mMinY);
		sprite.makeBorder();
		
		return sprite;
	}

	/**
	 * Single-fixture form of split: only a dynamic body whose first fixture is a polygon is cut,
	 * each side is ordered as one polygon, and the new piece keeps the border its constructor
	 * made. Returns the new piece or null.
	 */
	private Box2DSprite splditBack(Vector2 intersection1, Vector2 intersection2) {
		final Fixture         origFixture = body.getFixtureList().get(0);
		if(origFixture.getShape().getType() != Shape.Type.Polygon || body.getType() != BodyDef.BodyType.DynamicBody) {
			return null;
		}
		Body origBody = body;
		PolygonShape origShape = (PolygonShape) origFixture.getShape();
		Vector2 vertices[] = new Vector2[origShape.getVertexCount()];
		mInterSections.clear();
		ins1.set(body.getLocalPoint(intersection1));
		ins2.set(body.getLocalPoint(intersection2));
		
		localInterSects.set(body.getLocalPoint(intersection1));
		localInterSects2.set(body.getLocalPoint(intersection2));
		
		mInterSections.add(ins1);
		mInterSections.add(ins2);
		
		Vector2[] orderedInterSects = arrangeClockwise(mInterSections);
	
		localInterSects.set(orderedInterSects[0]);
		localInterSects2.set(orderedInterSects[1]);
		
		for(int i = 0; i< origShape.getVertexCount(); i++) {
			vertices[i] = new Vector2();
			origShape.getVertex(i, vertices[i]);
		}
		shape1Vertices.clear();
		shape2Vertices.clear();
		
		shape1Vertices.add(localInterSects);
		shape1Vertices.add(localInterSects2);
		shape2Vertices.add(localInterSects);
		shape2Vertices.add(localInterSects2);
		
		for(int i=0;i<vertices.length;i++)
		{
               if(det(shape1Vertices.get(0).x,shape1Vertices.get(0).y, shape1Vertices.get(1).x, shape1Vertices.get(1).y, vertices[i].x, vertices[i].y)> 0)
               {
                     shape1Vertices.add(vertices[i]);// is this vertex "inside" cut line
               }
		else
		{
			shape2Vertices.add(vertices[i]);// no, "outside" cut line
		}
		}
		final Vector2[] shape1VecVertices = arrangeClockwise(shape1Vertices);
		final Vector2[] shape2VecVertices = arrangeClockwise(shape2Vertices);
		
		float l1DisplacementX = 2048;
		float l1DisplacementY = 2048;
		
		newVertices = new float[shape1VecVertices.length * 2];
		for(int i = 0, j = 0; i < shape1VecVertices.length; i++) {
				newVertices[j] = shape1VecVertices[i].x * Box2DConstants.PIXEL_TO_METER_RATIO;
				newVertices[j + 1] = shape1VecVertices[i].y * Box2DConstants.PIXEL_TO_METER_RATIO;
				
				if(l1DisplacementX > newVertices[j])
					l1DisplacementX = newVertices[j];
				
				if(l1DisplacementY > newVertices[j+1])
					l1DisplacementY = newVertices[j + 1];
				
				j+=2;
		}
		
		float lDisplacementX = 2048;
		float lDisplacementY = 2048;
		
		new2Vertices = new float[shape2VecVertices.length * 2];
		
		for(int i = 0, j = 0; i < shape2VecVertices.length; i++) {
				
				new2Vertices[j] = shape2VecVertices[i].x * Box2DConstants.PIXEL_TO_METER_RATIO;
				new2Vertices[j + 1] = shape2VecVertices[i].y * Box2DConstants.PIXEL_TO_METER_RATIO;
				
				if(lDisplacementX > new2Vertices[j])
					lDisplacementX = new2Vertices[j];
				
				if(lDisplacementY > new2Vertices[j+1])
					lDisplacementY = new2Vertices[j + 1];
				
				j+=2;
		}
	
		mDisplacementX = l1DisplacementX;
		mDisplacementY = l1DisplacementY;
		
		Vector2 pos = new Vector2(origBody.getPosition());
		
		BodyDef sliceBody = new BodyDef();
		sliceBody.position.set(origBody.getPosition());
		
		sliceBody.type = origBody.getType();
		sliceBody.angularVelocity = origBody.getAngularVelocity();
		sliceBody.angularDamping = origBody.getAngularDamping();
		sliceBody.linearVelocity.set(origBody.getLinearVelocity());
		sliceBody.linearDamping = origBody.getLinearDamping();
		PolygonShape polyShape = new PolygonShape();
		polyShape.set(shape1VecVertices);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = origFixture.getDensity();
		fixtureDef.friction = origFixture.getFriction();
		fixtureDef.restitution = origFixture.getRestitution();
		fixtureDef.shape = polyShape;
		short face[] = {0,1,2};
		setAutoVertices(newVertices, mMinX, mMinY);
		
		body = _game.mBridge.world.createBody(sliceBody);
		body.createFixture(fixtureDef);
		body.setTransform(pos, origBody.getAngle());
		body.setUserData(this);
		
		PolygonShape polyShape1 = new PolygonShape();
		polyShape1.set(shape2VecVertices);
		fixtureDef.shape = polyShape1;
		
		pos.set(origBody.getPosition());
		
		Body lbody = _game.mBridge.world.createBody(sliceBody);
		lbody.createFixture(fixtureDef);
		lbody.setTransform(pos, origBody.getAngle());
		
		CheeseSprite sprite = new CheeseSprite(this, lbody);
		sprite.mDisplacementX = lDisplacementX;
		sprite.mDisplacementY = lDisplacementY;
		sprite.setAutoVertices(new2Vertices, 0, 0);
		lbody.setUserData(sprite);
		
		_game.mBridge.world.destroyBody(origBody);
		return sprite;
	}
	
    /**
     * Rebuilds vertex and index arrays from a flat x, y list in local pixel coordinates. Example:
     * four points (8 floats) give 4 * 5 = 20 interleaved floats; the arrays are reallocated only
     * when the vertex count changes.
     */
    @Override
    protected void setAutoVertices(float pVertices[], float nx, float ny) {
    	
	  	if(mVertices == null || mVertices.length != (pVertices.length / 2) * 5) {
	  		
	  		mVertices = new float[(pVertices.length / 2) * 5];
	  		mOrigVertices = new float[(pVertices.length / 2) * 5];
	  	}
	  		// findMinMax is run on the new outline before the bounds are read.
	  		findMinMax(pVertices);
	  	
		float	width, height;
		float	u, v;
		width = mMaxX - mMinX;
		height = mMaxY - mMinY;
		
		for (int i = 0, j = 0; i < pVertices.length; i += 2) {
			mVertices[j++] = pVertices[i];
			mVertices[j++] = pVertices[i + 1];
			mVertices[j++] = color;
			// Texture coordinates come from the position plus initX/initY, not the piece's own
			// bounds, so a cut piece keeps the texels it showed before; v is flipped so larger y
			// gives smaller v. Example: initX 10 and x 30 with mInvTexWidth of 1/256 give u = 40 /
			// 256 = 0.15625.
			u = (initX + pVertices[i]) * mInvTexWidth;
			v = 1.0f - (initY + pVertices[i + 1]) * mInvTexHeight;
			mVertices[j++] = u;
			mVertices[j++] = v;
		}
		
		System.arraycopy(mVertices, 0, mOrigVertices, 0, mVertices.length);
		// The new outline is transformed again on the next getVertices.
		mDirty = true;
			
		_game.mCallBack.Logd("cheese_slice", "Setting for " + (mVertices.length / 5));
		
		// Triangle indices come from lookup tables keyed by vertex count: NUM_OF_INDICES gives how
		// many leading entries of INDICES to copy for that many vertices, and the array is
		// reallocated only when that number changes.
		if(mIndices.length !=  CommonAssets.NUM_OF_INDICES[mVertices.length/5])
			mIndices = new short[CommonAssets.NUM_OF_INDICES[mVertices.length/5]];
		
		for(int i = 0; i < mIndices.length; i++)
			mIndices[i] = (short) CommonAssets.INDICES[i]; 
	}
}
