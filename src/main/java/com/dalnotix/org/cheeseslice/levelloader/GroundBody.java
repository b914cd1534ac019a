/*
 * Wraps one static Box2D body at the world origin, created in the constructor, onto which polygon
 * fixtures are added from the vertex arrays in bodyVertices. Callers fill bodyVertices with pixel
 * coordinates and then call createShape once. createShape converts the vertices to meters in place
 * and attaches one zero-density fixture per array, and clean drops the list afterwards.
 */
package com.dalnotix.org.cheeseslice.levelloader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.utils.Box2DConstants;

import java.util.ArrayList;

/**
 * Static Box2D ground body of a level
 *
 */

public class GroundBody {

	//------------------------------------------------------------------------------
	public ArrayList<Vector2 []> bodyVertices = new ArrayList<Vector2 []>();

	private Game game = null;
	public Body body;
	float color = Color.WHITE.toFloatBits();

	//------------------------------------------------------------------------------
	public GroundBody(Game game) {
		this.game = game;
		body = buildBody();
	}

	//------------------------------------------------------------------------------
	private Body buildBody() {
		// Create a body definition.
		BodyDef boxBodyDef = new BodyDef();
		boxBodyDef.type = BodyDef.BodyType.StaticBody;
		boxBodyDef.position.x = 0f;
		boxBodyDef.position.y = 0f;

		Body boxBody = game.mBridge.world.createBody(boxBodyDef);
		return boxBody;
	}

	//------------------------------------------------------------------------------
	/**
	 * Calculate the vertices in world space (30 pixels per meter)
	 */
	private void calculateShapeVertices() {
		// Scales each Vector2 in place, so a second pass over the same arrays would divide them
		// again; createShape must run only once for each filled list.
		for(Vector2 vertices[] : bodyVertices) {
			for(Vector2 v : vertices) {
				v.scl(1 / Box2DConstants.PIXEL_TO_METER_RATIO);
			}
		}
	}

	//------------------------------------------------------------------------------
	public void clean()
    {
		bodyVertices = null;
	}

	//------------------------------------------------------------------------------
	/**
	 * Create the shape
	 */
	public void createShape() {

		calculateShapeVertices();

		for(Vector2 vertices[] : bodyVertices) {
			PolygonShape groundShape = new PolygonShape();
			// Each array becomes its own polygon fixture. The shape is disposed right after
			// createFixture because Box2D copies the shape into the fixture.
			groundShape.set(vertices);
			body.createFixture(groundShape, 0.0f);
			groundShape.dispose();
		}
	}
}
