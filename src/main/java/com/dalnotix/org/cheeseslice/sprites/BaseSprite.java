package com.dalnotix.org.cheeseslice.sprites;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.dalnotix.org.cheeseslice.levelloader.LevelDetails;
import com.dalnotix.org.cheeseslice.screens.GameScreen;
import com.dalnotix.org.cheeseslice.utils.Box2DConstants;

import java.util.Random;

/**
 * A sprite drawn in pixel coordinates that can follow a Box2D body. Pixels and meters convert at
 * 30 pixels per meter.
 */
public class BaseSprite extends Sprite{
	
	public static enum BodyType {
		BULLET,AXE,FRUIT, ENEMY, GROUND, OBSTACLE, BOMB, TIME_BOMB, HERO, CRATE, TIMER, EXPLOSIVE,DEFAULT
	}

	/**
	 *  Sliced or not
	 */
	protected boolean sliced = false;
	/**
	 * display or not
	 */
	public boolean display = true;
	/**
	 * Temporary vector2
	 */
	protected Vector2 temp = new Vector2();
	/**
	 * default initial position
	 */
	public Vector2 initPos = new Vector2();
	/**
	 * Default body type
	 */
	public BodyType type = BodyType.DEFAULT;
	
	/**
	 * generating random values
	 */
	private Random randomGenerator = new Random();
	/**
	 * Temporary vector2
	 */
	private Vector2 tempVec = new Vector2();
	/**
	 * Temporary vector2
	 */
	private Vector2 dstVec = new Vector2();
	
	/**
	 * Body associated with sprite
	 */
	public Body body;
	
	/**
	 * Create sprite with same texture region
	 * @param texReg
	 */
	public BaseSprite (TextureRegion texReg) {
		super(texReg);
	}
	
	/**
	 * Create sprite with body and texture region
	 * @param body
	 * @param texReg
	 */
	public BaseSprite (Body body,TextureRegion texReg) {
		super(texReg);
		this.body = body;
	}

	@Override
	public void draw(Batch batch) {
		// Hiding only skips drawing. The body stays in the world, and update still moves the
		// sprite.
		if(display)
			super.draw(batch);
	}

	/**
	 * Define this method if needed
	 * @param world
	 * @param level
	 */
	public void explode(World world, GameScreen level) {
		
	}

	/**
	 * Resetting sprite if needed
	 * @param screen 
	 */
	public void reset(GameScreen screen) {
		// set position
		setBodyPosition(initPos.x, initPos.y);
	}

	/**
	 * Reset sprite position
	 */
	public void resetPosition() {
		setBodyPosition(initPos.x, initPos.y);
	}
	
	/**
	 * Sets Body position with x and y
	 * 
	 * @param x
	 * @param y
	 */
	public void setBodyPosition(float x, float y) {
		setPosition(x, y);
		// The sprite position is its lower-left corner, but the body sits at the sprite's center.
		// With 30 pixels per meter, a 60x30 sprite at (90,120) puts the body at (120,135) px, which
		// is (4, 4.5) m. The angle is reset to 0, and body must be non-null.
		temp.x = (getWidth() / 2) + x ;
		temp.y = (getHeight() / 2) + y ;
		// pixels to meters
		temp.scl(1 / Box2DConstants.PIXEL_TO_METER_RATIO);
		body.setTransform(temp, 0);
	}

	/**
	 * set Initial Position
	 * @param x
	 * @param y
	 */
	public void setInitPos(float x,float y){
		initPos.x = x;
		initPos.y = y;
	}
	
	/**
	 * Check touch with sprite
	 * @param x
	 * @param y
	 * @return touch
	 */
	public boolean touchedSprite(int x,int y){
		// Both edges count as inside. Rotation is ignored, so only the unrotated bounds are
		// tested.
		if(x >= getX() && x <= (getX() + getWidth())){
			if(y >= getY() && y <= (getY() + getHeight())){
				return true;
			}
		}
		return false;
	}

	public void update() {
		if(body != null){
		if(!sliced){
			// This reverses setBodyPosition: a body at (4, 4.5) m on a 60x30 sprite gives
			// (120,135) px, minus half the size, which is (90,120).
			temp = body.getPosition();
		}
		else
			temp = body.getWorldCenter();
		// meters to pixels
		temp.scl(Box2DConstants.PIXEL_TO_METER_RATIO);
		temp.x -= this.getWidth()/2;
		temp.y -= this.getHeight()/2;
	
			update(temp, (float) Math.toDegrees(body.getAngle()));
		
			}
	}
	
	public void update(Vector2 position, float angle) {
		setPosition(position.x, position.y);
		setRotation(angle);
	}

	/**
	 * Override this function if needed
	 * @param level
	 */
	public void onHit(GameScreen level) {
		
	}
	
	/**
	 * 
	 * @param sprite
	 * @param level
	 * @return false 
	 */
	public boolean onHit(BaseSprite sprite, GameScreen level) {
		return false;
	}
	
	/**
	 * 
	 * @param ld - LevelDetails
	 * @param p1 - First Intersection Point
	 * @param p2 - Second intersection Point
	 */
	public void split(LevelDetails ld,Vector2 p1,Vector2 p2) {
		
	}
}
