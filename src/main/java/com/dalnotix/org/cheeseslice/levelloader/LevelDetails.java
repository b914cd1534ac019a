/*
 * Holds the Box2D bodies, sprites, texture and progress counters of the level being played, and
 * answers whether that level is cleared or failed. The constructor builds a ground body and a
 * ground sensor in the world held by game.mBridge. Loaders then add sliceable sprites, anchors
 * jointed to them through createJoint, and chained obstacles through addItem. clear destroys every
 * body and joint in that world and rebuilds the ground body and sensor. mCurrentPercentage and
 * mRemainingMassPercentage are fractions while mTarget is a percentage, so the checks multiply the
 * fractions by 100.
 */
package com.dalnotix.org.cheeseslice.levelloader;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.menu.CommonAssets;
import com.dalnotix.org.cheeseslice.screens.GameScreen;
import com.dalnotix.org.cheeseslice.sprites.BaseSprite;
import com.dalnotix.org.cheeseslice.sprites.CheeseSprite;
import com.dalnotix.org.cheeseslice.utils.Box2DConstants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Class containing the details of the current level:
 * - sliceable cheese sprites and the anchors they are jointed to
 * - other obstacles
 * - ground body and ground sensor
 * - target and slice counters
 *
 */
public class LevelDetails implements Disposable, Box2DConstants {

    /**
     * Enemy state values; only the _state field below uses them, starting at NORMAL.
     */
    public enum ENEMYSTATE {
        NORMAL,
        SCARED,
        WIN;
    }

    /**
     * Current episode, level and texture info */
    //------------------------------------------------------------------------------
    public short                                                mEpisode        = 0;
    public short                                                mLevel          = 0;
    public String                                               mBackgroundTexture;
    public String                                               mFilePath;

    /**
     * Box2D sensor body below the ground */
    //------------------------------------------------------------------------------
    public Body                                                 mSensorBody;

    /**
     * Sliceable sprites by id, anchors, slabs and other obstacles
     */
    public Hashtable<Integer, CheeseSprite>                     mSlicableSpritesTable;
    /**
     * mAllScliableSprites feeds getTotalMass. mSlicableSpritesTable maps an id to its sprite so
     * createJoint can find the sprite an anchor attaches to, and mAnchorBodies collects the anchor
     * sprites created there.
     */
    public ArrayList<CheeseSprite>                              mAllScliableSprites;
    public ArrayList<CheeseSprite>                              mAnchorBodies;
    public ArrayList<Body>                                      mSlabList;
    public ArrayList<BaseSprite>                                mAllOtherObstacles;
    public TextureRegion                                        mLevelTextureRegion;

    /**
     * Box2D level ground body */
    public GroundBody                                           mLevelGroundBody;

    /**
     * Level texture */
    private Texture                                             mLevelTexture;

    /**
     * Helper vector */
    private final Vector2                                       temp = new Vector2(0, 0);

    /**
     * Target slice percentage for clearing the level. */
    public float                                                mTarget;
    /**
     * Remaining mass */
    public float                                                mRemainingMassPercentage;
    /**
     * mTotalMass caches the last getTotalMass result. mAvailableSlice counts the slices left, and
     * reaching zero makes isFailed true and calculateScore zero.
     */
    public float                                                mTotalMass;
    public float                                                mCurrentPercentage;
    public int                                                  mTotalSlice;
    public int                                                  mAvailableSlice;

    /**
     * One body def is shared by the ground sensor and every anchor, so each user sets its position
     * just before createBody, which reads the def at that moment.
     */
    private BodyDef                                             mAnchorBodyDef;
    private FixtureDef                                          mAnchorFixtureDef;
    private FixtureDef                                          mSensorFixtureDef;

    /**
     * End points of the sensor's edge in the sensor body's local coordinates, passed to EdgeShape
     * without scaling.
     */
    Vector2[] sensorVertices = {new Vector2(0, 0), new Vector2(614f , 0)};

    private boolean                                             decremented = false;

    /**
     * State of the enemy */
    public ENEMYSTATE                                           _state = ENEMYSTATE.NORMAL;

    /**
     * x,y pairs for the four corners of a 25-unit square, scaled by xModify in createJoint before
     * going to the anchor CheeseSprite; anchorIndices splits the square into triangles 0-1-2 and
     * 0-2-3.
     */
    float anchorRegion[] = {  845.0f, 46.0f,
                              870.0f, 46.0f,
                              870.0f, 71.0f,
                              845.0f, 71.0f };
    short anchorIndices[] = {0, 1, 2, 0, 2, 3};

    private final Game game;

    //------------------------------------------------------------------------------
    public LevelDetails(Game game) {

        mSlicableSpritesTable = new Hashtable<Integer, CheeseSprite>();
        mAllScliableSprites = new ArrayList<CheeseSprite>();
        mAnchorBodies = new ArrayList<CheeseSprite>();
        mSlabList = new ArrayList<Body>();
        mAllOtherObstacles = new ArrayList<BaseSprite>();
        mLevelTextureRegion = null;
        mLevelGroundBody = null;
        mFilePath = new String();
        mBackgroundTexture = "default";
        mLevelTexture = null;
        // Default clearance threshold: isCleared needs mCurrentPercentage of at least 0.75 unless
        // a loader sets another target.
        mTarget = 75f;
        mRemainingMassPercentage = 0f;
        mTotalMass = 0f;
        mCurrentPercentage = 0f;
        mTotalSlice = 0;
        mAvailableSlice = 0;

        this.game = game;
        // GroundBody creates its static body in its own constructor, so the world in game.mBridge
        // must already exist at this point.
        mLevelGroundBody = new GroundBody(game);

        mAnchorBodyDef = new BodyDef();
        mAnchorBodyDef.type         = BodyDef.BodyType.KinematicBody;

        mAnchorFixtureDef = new FixtureDef();
        mAnchorFixtureDef.density      = 1.0f;
        mAnchorFixtureDef.restitution  = 0.5f;
        mAnchorFixtureDef.friction     = 0.50f;

        mSensorFixtureDef = new FixtureDef();
        mSensorFixtureDef.density       = 1f;
        mSensorFixtureDef.restitution   = 0.5f;
        mSensorFixtureDef.friction      = 0.50f;

        createGroundSensor();
    }

    //------------------------------------------------------------------------------
    public void createGroundSensor(){

        mAnchorBodyDef.position.x = 0;
        // The sensor sits 2 pixels below the origin, converted to meters by the same ratio that
        // createAnchorBody uses.
        mAnchorBodyDef.position.y = - 2f / PIXEL_TO_METER_RATIO;
        Body boxBody = game.mBridge.world.createBody(mAnchorBodyDef);

        EdgeShape groundShape = new EdgeShape();
        groundShape.set(sensorVertices[0], sensorVertices[1]);
        mSensorFixtureDef.shape = groundShape;
        // As a sensor the fixture reports overlaps without colliding; sleeping is switched off
        // below so the kinematic body stays awake.
        mSensorFixtureDef.isSensor = true;
        boxBody.createFixture(mSensorFixtureDef);
        groundShape.dispose();

        boxBody.setSleepingAllowed(false);
        mSensorBody = boxBody;
    }

    //------------------------------------------------------------------------------
    public void addItem(float x, float y, String type) {
        Body body = null;
        BaseSprite sprite = null;

        /**
         * If other objects exist then link the new object to the last one
         */
        if(mAllOtherObstacles.size() > 0) {
            // Each new obstacle receives the body of the one added before it, and the first
            // receives null, so the order of addItem calls decides the links.
            body = mAllOtherObstacles.get(mAllOtherObstacles.size() - 1).body;
        }

        sprite = game.mBridge.objectFactory.createObject(x, y, type, body);
        sprite.setInitPos(x, y);
        sprite.resetPosition();
        mAllOtherObstacles.add(sprite);
    }

    //------------------------------------------------------------------------------
    public void clear() {

        for (BaseSprite ba : mAllOtherObstacles) {
        }

        for (CheeseSprite ba : mAllScliableSprites) {
        }

        for (CheeseSprite ba : mAnchorBodies) {
        }

        for (Body ba : mSlabList) {
        }

        // Only the Java collections are emptied here; the Box2D bodies behind them are destroyed
        // by the world sweep below.
        mSlabList.clear();
        mAllOtherObstacles.clear();
        mAllScliableSprites.clear();
        mAnchorBodies.clear();
        mSlicableSpritesTable.clear();

        // clean nulls the old ground body's vertex list; that object is replaced by a fresh
        // GroundBody after the sweep.
        mLevelGroundBody.clean();

        /**
         * If something is remaining then just destroy it
         */

        Array<Body> bodyArray = new Array<Body>();
        // Every body in the world is destroyed, not only the ones listed above, so the old ground
        // body and sensor go too.
        game.mBridge.world.getBodies(bodyArray);
        Iterator<Body> bodies = bodyArray.iterator();

        while ( bodies.hasNext() ) {
            String msg = null;
            if(game == null) {
                msg = "game";
            } else {
                if(game.mBridge == null) {
                    msg = "mbridge";
                }else if(game.mBridge.world == null) {
                    msg = "wordl";
                } else
                    msg = "body";
            }
            Body body = bodies.next();
            game.mCallBack.Logd("cheese_slice", "Null Message " + msg);
            if(body != null) {
                game.mBridge.world.destroyBody(body);
            }
        }

        // Box2D removes a body's joints when the body is destroyed, so this pass only catches
        // joints still registered after the body sweep.
        Array<Joint> jointArray = new Array<Joint>();
        game.mBridge.world.getJoints(jointArray);
        Iterator<Joint> joints = jointArray.iterator();

        while ( joints.hasNext() ) {
            Joint joint = joints.next();
            game.mBridge.world.destroyJoint(joint);
        }

        mLevelGroundBody = null;
        // The ground body and sensor must be rebuilt because the sweep destroyed them; the new
        // GroundBody starts with an empty bodyVertices list.
        mLevelGroundBody = new GroundBody(game);
        createGroundSensor();

        mEpisode = 0;
        mLevel = 0;
        mBackgroundTexture = "default";

        // Remaining mass resets to the whole (1) and progress to 0; mTarget, mTotalSlice and
        // mAvailableSlice are not touched here.
        mRemainingMassPercentage = 1f;

        mCurrentPercentage = 0f;


    }

    //------------------------------------------------------------------------------
    @Override
    /**
     * Dispose off the texture
     */
    public void dispose() {
        // Dispose off the texture
        if(mLevelTexture != null) {
            mLevelTexture.dispose();
            // Nulling the field makes a second dispose call do nothing.
            mLevelTexture = null;
        }
    }

    //------------------------------------------------------------------------------
    public boolean isAmmoOver() { return true;  }

    //------------------------------------------------------------------------------
    /**
     * Load the texture for this level
     */
    public void loadTexture(String lfile) {
        // Load the texture only if the file is different
        if(!mFilePath.equals(lfile)) {
            if(mLevelTexture != null) {
                mLevelTexture.dispose();
            }
            mLevelTexture = CommonAssets.loadTexture(lfile);
            // Linear filtering for both minification and magnification smooths the texture when it
            // is drawn at a scale other than 1.
            mLevelTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            mFilePath = lfile;
        }
    }

    //------------------------------------------------------------------------------
    /**
     * Reset the level
     */
    public void reset(GameScreen gameScreen) {
        mRemainingMassPercentage = 1f;
        mCurrentPercentage = 0f;
    }

    //------------------------------------------------------------------------------
    /**
     * Set the level texture region
     */
    public void setLevelRegion(int x, int y, int w, int h) {
        // Builds a region over the current level texture, so loadTexture must have run first.
        mLevelTextureRegion = new TextureRegion(mLevelTexture, x, y, w, h);
    }

    //------------------------------------------------------------------------------
    /**
     * Clear the level texture region
     */
    public void clearLevelRegion() {
        if(mLevelTextureRegion != null) {
            mLevelTextureRegion = null;
        }
    }

    //------------------------------------------------------------------------------
    public void createJoint(int id_, int pmx_, int pmy_, int iw_, int ih_){

        // The anchor is placed at pixel position pmx_, pmy_, converted to meters inside
        // createAnchorBody.
        Body body = createAnchorBody(pmx_, pmy_);

        float[] tempRegionView = new float[anchorRegion.length];

        for(int i = 0; i < anchorRegion.length; ++i) {
            tempRegionView[i] = anchorRegion[i] * game.mBridge.xModify;
        }

        CheeseSprite aCheeseSprite = new CheeseSprite(
                game, game.mBridge.assets, tempRegionView, anchorIndices, pmx_, pmy_, body, id_, CheeseSprite.ObjectType.ANCHOR);

        // These offsets are scaled by the same xModify factor as the region coordinates.
        aCheeseSprite.mDisplacementX = - 13f * game.mBridge.xModify;
        aCheeseSprite.mDisplacementY = - 10f * game.mBridge.xModify;

        body.setUserData(aCheeseSprite);

        mAnchorBodies.add(aCheeseSprite);

        RevoluteJointDef anchorJointDef = new RevoluteJointDef();
        // The sprite with id_ must already be in mSlicableSpritesTable; otherwise get returns null
        // and reading its body throws NullPointerException. The pivot is the anchor's own center,
        // so the sprite turns around the anchor.
        anchorJointDef.initialize(body, mSlicableSpritesTable.get(id_).body, body.getWorldCenter());
        game.mBridge.world.createJoint(anchorJointDef);
    }

    //------------------------------------------------------------------------------
    /**
     * Join two bodies with a revolute joint at the center of the second one
     */
    public void createJoint( Body aBody, Body mBody) {

        RevoluteJointDef anchorJointDef = new RevoluteJointDef();
        anchorJointDef.initialize(aBody, mBody, mBody.getWorldCenter());
        game.mBridge.world.createJoint(anchorJointDef);
    }

    //------------------------------------------------------------------------------
    /**
     * Create the anchor body
     */
    public Body createAnchorBody(float pmx, float pmy) {

        mAnchorBodyDef.position.x = pmx / PIXEL_TO_METER_RATIO;
        mAnchorBodyDef.position.y = pmy / PIXEL_TO_METER_RATIO;
        Body boxBody = game.mBridge.world.createBody(mAnchorBodyDef);

        CircleShape boxPoly = new CircleShape();
        // The anchor is a circle with a 2-pixel radius converted to meters, marked as a sensor so
        // it does not collide with other fixtures.
        boxPoly.setRadius(2f / PIXEL_TO_METER_RATIO);
        mAnchorFixtureDef.shape = boxPoly;
        mAnchorFixtureDef.isSensor = true;
        boxBody.createFixture(mAnchorFixtureDef);

        // The shape can be disposed once createFixture has copied it.
        boxPoly.dispose();
        boxBody.setSleepingAllowed(false);

        return boxBody;
    }

    //------------------------------------------------------------------------------
    /**
     * The sum of the mass of all the sliceable objects with a positive id
     */
    public Float getTotalMass(){
        Float totalMass = 0.0f;
        for (CheeseSprite cs : mAllScliableSprites) {
            // Sprites with an id of 0 or less are left out of the sum. Example: ids 1, 2 and 0
            // with masses 3, 4 and 5 give a total of 7.
            if (cs.mId > 0)
                totalMass += cs.body.getMass();
        }
        mTotalMass = totalMass;
        return totalMass;
    }

    //------------------------------------------------------------------------------
    public boolean isCleared() {
        // Example: mCurrentPercentage 0.8 gives 80, which meets the default target of 75.
        if (mCurrentPercentage * 100f >= mTarget)
            return true;
        return false;
    }

    //------------------------------------------------------------------------------
    public boolean isFailed() {
        // Having no slices left fails the level even if the current percentage already meets the
        // target, because this check does not look at isCleared.
        if (mAvailableSlice <= 0) {
            return true;
        }
        // Fails when current progress plus the remaining fraction, both taken as percentages,
        // falls short of the target. Example: 0.5 and 0.2 give 50 + 20 = 70, which is below 75, so
        // the result is true.
        if (((mCurrentPercentage) * 100f + mRemainingMassPercentage * 100f) < mTarget ) {
            return true;
        }
        return false;
    }

    public Integer calculateScore() {
        // Scores 1000 per unused slice, so 3 slices left give 3000; no other factor is counted.
        Integer score = 1000 * mAvailableSlice;
        return score;
    }
}
