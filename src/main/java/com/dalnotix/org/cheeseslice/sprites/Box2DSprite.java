/*
 * Wraps a textured polygon sprite in a Box2D body and can cut it in two along a line. The
 * constructors turn the sprite's pixel vertices into body-local meter vertices with
 * fetchBox2DVertices and order them with arrangeClockwise. The fourth constructor can also break
 * them into pieces of at most 8 vertices, and a fixture is attached per piece to a body in
 * game.mBridge.world. update copies the body's position and angle back onto the sprite in pixels,
 * offset by mDisplacementX/Y. split gives this sprite a new body holding one side of the cut,
 * builds a second sprite for the other side through the copy constructor, and destroys the old
 * body; the scratch lists and vectors it uses are per instance and refilled on each call.
 */
package com.dalnotix.org.cheeseslice.sprites;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.utils.Box2DConstants;
import com.dalnotix.org.cheeseslice.utils.EwjordanDecomposer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Box2DSprite extends CustomSprite {
	/**
	 * Body this sprite follows in update; split replaces it with a new body and destroys the old
	 * one, so any other reference to the old body is left pointing at a destroyed body.
	 */
	public Body body = null;

	/**
	 * Orders vertices by x alone; equal x compares as 0, and since Collections.sort is stable such
	 * points keep their input order.
	 */
	Comparator mVertexComparator = new Comparator<Vector2>() {
		@Override
		public int compare(Vector2 lhs, Vector2 rhs) {
			return lhs.x > rhs.x ? 1 : (lhs.x < rhs.x ? -1 : 0);
		}
	};

	Vector2 tempVec[] = null;

	/**
	 * Reused by update to hold the last computed pixel draw position.
	 */
	public Vector2 temp = new Vector2();
	/**
	 * Scratch lists refilled by split: both start with the two cut points, then receive the
	 * original vertices lying on their side of the cut.
	 */
	ArrayList<Vector2> shape1Vertices = new ArrayList<Vector2>();
	ArrayList<Vector2> shape2Vertices = new ArrayList<Vector2>();

	/**
	 * Pixel offset from the body origin to the lowest x and lowest y of this piece's vertices;
	 * stays 0 until split sets it, and update adds it to the body position.
	 */
	public float mDisplacementX = 0;

	public float mDisplacementY = 0;

	/**
	 * Body-local cut endpoints, ordered by x so the cut is directed from its left end to its right
	 * end.
	 */
	final Vector2 localInterSects = new Vector2();
	final Vector2 localInterSects2 = new Vector2();
	/**
	 * Pixel vertices of each half, flattened as x,y pairs and passed to setAutoVertices after a
	 * split.
	 */
	float[] newVertices = null;
	float[] new2Vertices = null;

	/**
	 * Body-local meter vertices gathered once by fetchBox2DVertices in the constructors.
	 */
	ArrayList<Vector2> mNewVertices = new ArrayList<Vector2>();
	ArrayList<Vector2> mInterSections = new ArrayList<Vector2>();

	Vector2 ins1 = new Vector2();
	Vector2 ins2 = new Vector2();
	Vector2 mTempVector[];

	protected Game _game;

	/**
	 * Wraps an existing body: x and y are not used, and unlike the other constructors the body's
	 * user data is not set here.
	 */
	public Box2DSprite(Game game, Texture pTexture, float[] pVertices,
			short[] pIndices, float x, float y, Body pBody) {
		super(pTexture, pVertices, pIndices);
		setPosition((mMaxX - mMinX) / 2, (mMaxY - mMinY) / 2);

		body = pBody;
		_game = game;
	}

	/**
	 * Builds one polygon fixture from the sprite vertices; the body origin is the lower-left
	 * corner of the vertex bounds, placed at (x, y) pixels converted to meters, with angle 0.
	 */
	public Box2DSprite(Game game, Texture pTexture, float[] pVertices,
			short[] pIndices, float x, float y, BodyDef pBodyDef,
			FixtureDef pFixtureDef) {
		super(pTexture, pVertices, pIndices);
		setPosition((mMaxX - mMinX) / 2, (mMaxY - mMinY) / 2);
		mPosition[0] = x;
		mPosition[1] = y;
		mDirty = true;
		mOriginX = (mMaxX - mMinX) / 2;
		mOriginY = (mMaxY - mMinY) / 2;
		// Fills mNewVertices in meters, shifted so the bounds' minimum corner is the body origin.
		fetchBox2DVertices();

		mTempVector = arrangeClockwise(mNewVertices);

		PolygonShape polyShape = new PolygonShape();
		polyShape.set(mTempVector);
		pFixtureDef.shape = polyShape;

		body = game.mBridge.world.createBody(pBodyDef);

		body.createFixture(pFixtureDef);
		// Box2D copies the shape into the fixture, so the PolygonShape can be disposed right after
		// createFixture.
		polyShape.dispose();

		// User data points back to the sprite, linking a body found in the world to its sprite.
		body.setUserData(this);

		_game = game;
		body.setTransform(mPosition[0] / Box2DConstants.PIXEL_TO_METER_RATIO, mPosition[1] / Box2DConstants.PIXEL_TO_METER_RATIO, 0);

	}

	/**
	 * Same steps as the float-array constructor, but takes Vector2 vertices and sets the initial
	 * body angle to pAngle radians.
	 */
	public Box2DSprite(Game game, Texture pTexture, Vector2[] pVertices,
			float x, float y, BodyDef pBodyDef, FixtureDef pFixtureDef,
			float pAngle) {
		super(pTexture, pVertices);
		setPosition((mMaxX - mMinX) / 2, (mMaxY - mMinY) / 2);
		mPosition[0] = x;
		mPosition[1] = y;
		mDirty = true;
		mOriginX = (mMaxX - mMinX) / 2;
		mOriginY = (mMaxY - mMinY) / 2;
		fetchBox2DVertices();

		mTempVector = arrangeClockwise(mNewVertices);

		PolygonShape polyShape = new PolygonShape();
		polyShape.set(mTempVector);
		pFixtureDef.shape = polyShape;

		body = game.mBridge.world.createBody(pBodyDef);

		body.createFixture(pFixtureDef);
		polyShape.dispose();

		body.setUserData(this);

		_game = game;
		body.setTransform(mPosition[0] / Box2DConstants.PIXEL_TO_METER_RATIO, mPosition[1] / Box2DConstants.PIXEL_TO_METER_RATIO, pAngle);

	}

	/**
	 * When cricle is true the ordered polygon is one piece; otherwise EwjordanDecomposer splits it
	 * into several vertex arrays. Either way any piece above 8 vertices is then cut, and one
	 * fixture per piece is added to the same body, all from pFixtureDef with only its shape
	 * changing.
	 */
	public Box2DSprite(Game game, Texture pTexture, Vector2[] pVertices,
			float x, float y, BodyDef pBodyDef, FixtureDef pFixtureDef,
			float pAngle, boolean cricle) {
		super(pTexture, pVertices);
		setPosition((mMaxX - mMinX) / 2, (mMaxY - mMinY) / 2);
		mPosition[0] = x;
		mPosition[1] = y;
		mDirty = true;
		mOriginX = (mMaxX - mMinX) / 2;
		mOriginY = (mMaxY - mMinY) / 2;
		fetchBox2DVertices();

		mTempVector = arrangeClockwise(mNewVertices);

		Vector2[][] shape1VecVertices;
		if (cricle) {
			shape1VecVertices = new Vector2[1][];
			shape1VecVertices[0] = mTempVector;
		} else {
			// Ewjordan Decomposer
			shape1VecVertices = EwjordanDecomposer.decompose(mTempVector);
		}

		// fix maximum 8 vertices
		shape1VecVertices = sliceForMax8Vertices(shape1VecVertices);

		body = game.mBridge.world.createBody(pBodyDef);

		for (int i = 0; i < shape1VecVertices.length; i++) {
			PolygonShape polyShape = new PolygonShape();
			polyShape.set(shape1VecVertices[i]);
			pFixtureDef.shape = polyShape;
			body.createFixture(pFixtureDef);
			polyShape.dispose();
		}

		body.setUserData(this);

		_game = game;
		body.setTransform(mPosition[0] / Box2DConstants.PIXEL_TO_METER_RATIO, mPosition[1] / Box2DConstants.PIXEL_TO_METER_RATIO, pAngle);

	}

	/**
	 * Used by split for the second half: the texture is shared, the vertex, original-vertex and
	 * index arrays are copied into new arrays, and the body is stored without setting its user
	 * data, which split does afterwards.
	 */
	public Box2DSprite(Box2DSprite sprite, Body body) {
		_game = sprite._game;
		this.body = body;
		mTexture = sprite.mTexture;
		mVertices = new float[sprite.mVertices.length];
		mIndices = new short[sprite.mIndices.length];
		mMinX = sprite.mMinX;
		mMinY = sprite.mMinY;
		mInvTexWidth = sprite.mInvTexWidth;
		mInvTexHeight = sprite.mInvTexHeight;
		mOrigVertices = new float[sprite.mOrigVertices.length];
		System.arraycopy(sprite.mVertices, 0, mVertices, 0, mVertices.length);
		System.arraycopy(sprite.mOrigVertices, 0, mOrigVertices, 0,
				mOrigVertices.length);
		System.arraycopy(sprite.mIndices, 0, mIndices, 0, mIndices.length);
	}

	@Override
	protected void setAutoVertices(float[] pVertices, float x, float y) {
		super.setAutoVertices(pVertices, x, y);
	}

	/**
	 * mOrigVertices holds 5 floats per vertex with x and y first; each vertex is shifted by the
	 * minimum x and y and divided by the pixel-to-meter ratio r, so a vertex at (mMinX + 60, mMinY
	 * + 30) becomes (60/r, 30/r) meters.
	 */
	private void fetchBox2DVertices() {
		for (int i = 0; i < mOrigVertices.length; i += 5) {
			mNewVertices.add(new Vector2((mOrigVertices[i] - mMinX) / Box2DConstants.PIXEL_TO_METER_RATIO,
					(mOrigVertices[i + 1] - mMinY) / Box2DConstants.PIXEL_TO_METER_RATIO));
		}
	}

	/**
	 * Twice the signed area of the triangle, equal to (x2-x1)(y3-y1)-(y2-y1)(x3-x1): positive when
	 * point 3 lies left of the line from point 1 to point 2, negative when right, 0 on it. For
	 * (0,0),(1,0),(0,1) it gives 1.
	 */
	public float det(float x1, float y1, float x2, float y2, float x3, float y3) {
		return x1 * y2 + x2 * y3 + x3 * y1 - y1 * x2 - y2 * x3 - y3 * x1;
	}

	@Override
	public void draw(MySpriteBatcher batcher) {
		batcher.draw(this);
	}

	// used fix if contains more than 8 points
	public Vector2[][] arrangeVerticesClockwise(ArrayList<Vector2> vec) {
		// Sorting mutates the caller's list; after it, equal neighbouring points are dropped
		// before ordering.
		Collections.sort(vec, mVertexComparator);

		// remove duplicates
		ArrayList<Vector2> unique = new ArrayList<Vector2>();
		unique.add(vec.get(0));
		for (int i = 1; i < vec.size(); i++) {
			if (vec.get(i).x != vec.get(i - 1).x
					|| vec.get(i).y != vec.get(i - 1).y) {
				unique.add(vec.get(i));
			}
		}

		// Same ordering as arrangeClockwise, applied to the deduplicated points.
		int n = unique.size();
		int leftIndex = 1, rightIndex = n - 1;
		int i;
		Vector2 tempVec[] = new Vector2[n];
		for (i = 0; i < n; i++)
			tempVec[i] = new Vector2();

		tempVec[0].set(unique.get(0));

		Vector2 first = unique.get(0);
		Vector2 last = unique.get(n - 1);
		for (i = 1; i < n - 1; i++) {
			if (det(first.x, first.y, last.x, last.y, unique.get(i).x,
					unique.get(i).y) < 0) {
				tempVec[leftIndex++].set(unique.get(i));
			} else {
				tempVec[rightIndex--].set(unique.get(i));
			}
		}

		tempVec[leftIndex].set(unique.get(n - 1));

		Vector2[][] shape1VecVertices = new Vector2[1][];
		shape1VecVertices[0] = tempVec;
		return sliceForMax8Vertices(shape1VecVertices);

	}

	private Vector2[][] sliceForMax8Vertices(Vector2[][] shape1VecVertices) {
		for (int i = 0; i < shape1VecVertices.length; i++) {
			Vector2[] vecVertices = shape1VecVertices[i];
			if (vecVertices.length > 8) {
				int j;
				// Below 15 vertices the pieces share vertex 0 and vertex j-1, so 12 vertices give
				// j = 7 and pieces of 7 (0..6) and 7 (6..11 plus 0). From 15 up the first piece
				// takes 8 and the rest is cut again: 20 gives 8 and 14, then 14 gives 8 and 8.
				if (vecVertices.length < 15)
					j = vecVertices.length / 2 + 1;
				else
					j = 8;
				Vector2[] newVecVertices1 = new Vector2[j];
				Vector2[] newVecVertices2 = new Vector2[vecVertices.length - j
						+ 2];

				System.arraycopy(vecVertices, 0, newVecVertices1, 0, j);
				System.arraycopy(vecVertices, j - 1, newVecVertices2, 0,
						vecVertices.length - j + 1);
				// Closing the second piece with a copy of vertex 0 makes the edge from vertex j-1
				// back to vertex 0 common to both pieces.
				newVecVertices2[newVecVertices2.length - 1] = vecVertices[0]
						.cpy();

				Vector2[][] newShape1VecVertices = new Vector2[shape1VecVertices.length + 1][];
				if (i > 0) {
					System.arraycopy(shape1VecVertices, 0,
							newShape1VecVertices, 0, i);
				}

				if (i < shape1VecVertices.length - 1) {
					System.arraycopy(shape1VecVertices, i + 1,
							newShape1VecVertices, i + 2,
							shape1VecVertices.length - i - 1);
				}

				newShape1VecVertices[i] = newVecVertices1;
				newShape1VecVertices[i + 1] = newVecVertices2;

				shape1VecVertices = newShape1VecVertices;
				// Step back so index i is checked again; the loop's i++ then visits the first
				// piece and next the second, which may need further cutting.
				i--;

			}
		}
		return shape1VecVertices;
	}

	/**
	 * Needs at least 2 points and sorts the caller's list by x. Output starts at the leftmost
	 * point, then points below the leftmost-to-rightmost line in increasing x, the rightmost, then
	 * the rest in decreasing x, which is counterclockwise with y up. Example:
	 * (0,0),(1,-1),(3,1),(4,0) gives (0,0),(1,-1),(4,0),(3,1). Results are new Vector2s.
	 */
	public Vector2[] arrangeClockwise(ArrayList<Vector2> vec) {

		int n = vec.size();
		int leftIndex = 1, rightIndex = n - 1;
		int i;

		Vector2 tempVec[] = new Vector2[n];
		for (i = 0; i < n; i++)
			tempVec[i] = new Vector2();

		Collections.sort(vec, mVertexComparator);
		tempVec[0].set(vec.get(0));

		Vector2 first = vec.get(0);
		Vector2 last = vec.get(n - 1);
		for (i = 1; i < n - 1; i++) {
			if (det(first.x, first.y, last.x, last.y, vec.get(i).x, vec.get(i).y) < 0) {
				tempVec[leftIndex++].set(vec.get(i));
			} else {
				tempVec[rightIndex--].set(vec.get(i));
			}
		}

		tempVec[leftIndex].set(vec.get(n - 1));

		return tempVec;
	}

	public void update() {

		if (body != null) {
			Vector2 vec = body.getPosition();
			body.getLocalPoint(vec);
			body.getWorldPoint(vec);

			// Body origin in pixels plus the displacement gives the drawn position of this piece;
			// the origin set to the negated displacement points from that position back to the
			// body origin, so rotation turns the sprite about the same point the body turns about.
			temp.set(body.getPosition());

			// meters to pixels
			temp.scl(Box2DConstants.PIXEL_TO_METER_RATIO);

			temp.add(mDisplacementX, mDisplacementY);

			mOriginX = -mDisplacementX;
			mOriginY = -mDisplacementY;

			// Box2D angles are radians; the sprite takes degrees.
			update(temp, (float) Math.toDegrees(body.getAngle()));
		}
	}

	public void update(Vector2 position, float angle) {
		setPosition(position.x, position.y);
		setRotation(angle);
	}

	/*
	 * PolygonShape - This is a convex hull made from between 3 and 8 points.
	 */
	public Box2DSprite split(Vector2 intersection1, Vector2 intersection2) {
		// Only the first fixture's shape and material are read; if it is not a polygon, null is
		// returned and nothing changes.
		Fixture origFixture = body.getFixtureList().get(0);
		if (origFixture.getShape().getType() == Shape.Type.Polygon) {
			Body origBody = body;
			PolygonShape origShape = (PolygonShape) origFixture.getShape();
			Vector2[] vertices = new Vector2[origShape.getVertexCount()];
			// Starting values for the minimum search over each half's pixel vertices.
			float l1DisplacementX = 2048, l1DisplacementY = 2048, lDisplacementX = 2048, lDisplacementY = 2048;
			mInterSections.clear();
			// World-space cut points converted into this body's local frame, where the fixture
			// vertices live.
			ins1.set(body.getLocalPoint(intersection1));
			ins2.set(body.getLocalPoint(intersection2));
			localInterSects.set(body.getLocalPoint(intersection1));
			localInterSects2.set(body.getLocalPoint(intersection2));
			mInterSections.add(ins1);
			mInterSections.add(ins2);

			// Ordering the two cut points by x directs the cut left to right, which fixes which
			// side det reports as positive.
			Vector2[] tempVec = arrangeClockwise(mInterSections);

			localInterSects.set(tempVec[0]);
			localInterSects2.set(tempVec[1]);

			for (int i = 0; i < origShape.getVertexCount(); i++) {
				vertices[i] = new Vector2();
				origShape.getVertex(i, vertices[i]);
			}

			shape1Vertices.clear();
			shape2Vertices.clear();

			shape1Vertices.add(localInterSects);
			shape1Vertices.add(localInterSects2);

			shape2Vertices.add(localInterSects);
			shape2Vertices.add(localInterSects2);

			for (int i = 0; i < vertices.length; i++) {

				// Vertices strictly left of the directed cut go to the first half; those right of
				// it or on it go to the second.
				if (det(shape1Vertices.get(0).x, shape1Vertices.get(0).y,
						shape1Vertices.get(1).x, shape1Vertices.get(1).y,
						vertices[i].x, vertices[i].y) > 0)
					shape1Vertices.add(vertices[i]);
				else
					shape2Vertices.add(vertices[i]);

			}

			// Each half is reordered and cut into pieces of at most 8 vertices.
			Vector2[][] shape1VecVertices = arrangeVerticesClockwise(shape1Vertices);
			Vector2[][] shape2VecVertices = arrangeVerticesClockwise(shape2Vertices);

			{
				int j = 0;
				int s;
				int count1 = 0;
				for (int i = 0; i < shape1VecVertices.length; i++)
					count1 += shape1VecVertices[i].length;
				// Meter vertices are scaled to pixels and flattened; the lowest x and y found
				// become the displacement. At a ratio of 30, vertices (-1,-0.5),(1,-0.5),(0,1)
				// give a displacement of (-30,-15).
				newVertices = new float[count1 * 2];
				for (int i = 0; i < shape1VecVertices.length; i++) {
					for (s = 0; s < shape1VecVertices[i].length; s++) {
						newVertices[j] = shape1VecVertices[i][s].x * Box2DConstants.PIXEL_TO_METER_RATIO;
						newVertices[j + 1] = shape1VecVertices[i][s].y * Box2DConstants.PIXEL_TO_METER_RATIO;
						if (l1DisplacementX > newVertices[j])
							l1DisplacementX = newVertices[j];
						if (l1DisplacementY > newVertices[j + 1])
							l1DisplacementY = newVertices[j + 1];
						j += 2;
					}
				}

				j = 0;
				int count2 = 0;
				for (int i = 0; i < shape2VecVertices.length; i++)
					count2 += shape2VecVertices[i].length;
				new2Vertices = new float[count2 * 2];
				for (int i = 0; i < shape2VecVertices.length; i++) {
					for (s = 0; s < shape2VecVertices[i].length; s++) {
						new2Vertices[j] = shape2VecVertices[i][s].x * Box2DConstants.PIXEL_TO_METER_RATIO;
						new2Vertices[j + 1] = shape2VecVertices[i][s].y * Box2DConstants.PIXEL_TO_METER_RATIO;
						if (lDisplacementX > new2Vertices[j])
							lDisplacementX = new2Vertices[j];
						if (lDisplacementY > new2Vertices[j + 1])
							lDisplacementY = new2Vertices[j + 1];

						j += 2;
					}
				}
			}

			// set displacement for draw
			mDisplacementX = l1DisplacementX;
			mDisplacementY = l1DisplacementY;

			// The new bodies copy type, velocities and damping from the old one; BodyDef leaves
			// the angle at 0, so setTransform afterwards restores both position and angle.
			Vector2 pos = new Vector2(origBody.getPosition());
			BodyDef mBodyDef = new BodyDef();
			mBodyDef.position.set(origBody.getPosition());
			mBodyDef.type = origBody.getType();
			mBodyDef.angularVelocity = origBody.getAngularVelocity();
			mBodyDef.angularDamping = origBody.getAngularDamping();
			mBodyDef.linearVelocity.set(origBody.getLinearVelocity());
			mBodyDef.linearDamping = origBody.getLinearDamping();

			body = _game.mBridge.world.createBody(mBodyDef);

			// Density, friction and restitution come from the old fixture; every other fixture
			// setting takes FixtureDef defaults.
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.density = origFixture.getDensity();
			fixtureDef.friction = origFixture.getFriction();
			fixtureDef.restitution = origFixture.getRestitution();
			for (int i = 0; i < shape1VecVertices.length; i++) {

				PolygonShape mPolyShape = new PolygonShape();
				mPolyShape.set(shape1VecVertices[i]);
				fixtureDef.shape = mPolyShape;

				body.createFixture(fixtureDef);
				mPolyShape.dispose();
			}

			// This sprite keeps the first half: its body and drawn vertices are replaced in place.
			setAutoVertices(newVertices, mMinX, mMinY);
			body.setTransform(pos, origBody.getAngle());
			body.setUserData(this);

			pos.set(origBody.getPosition());

			// set lbody
			Body lbody = _game.mBridge.world.createBody(mBodyDef);
			for (int i = 0; i < shape2VecVertices.length; i++) {
				PolygonShape mPolyShape2 = new PolygonShape();
				mPolyShape2.set(shape2VecVertices[i]);
				fixtureDef.shape = mPolyShape2;
				lbody.createFixture(fixtureDef);
				mPolyShape2.dispose();

			}

			lbody.setTransform(pos, origBody.getAngle());
			// The second half becomes a new sprite sharing texture and game, with its own
			// displacement and vertices.
			Box2DSprite sprite = new Box2DSprite(this, lbody);
			sprite.mDisplacementX = lDisplacementX;
			sprite.mDisplacementY = lDisplacementY;
			sprite.setAutoVertices(new2Vertices, mMinX, mMinY);

			lbody.setUserData(sprite);

			// The old body is destroyed last because its position, angle and fixture values are
			// read up to this point.
			_game.mBridge.world.destroyBody(origBody);

			return sprite;

		}

		// Reached only when the first fixture is not a polygon.
		return null;
	}
}
