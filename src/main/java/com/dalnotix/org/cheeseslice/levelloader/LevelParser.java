/*
 * Reads a level description in XML through a SAX reader and fills a LevelDetails object with the
 * ground outline, polygon and circle sprites, plain items, a texture region and joints.
 * LevelParser builds the reader once and feeds it the stream that the callback returns for each
 * parse call. The inner handler shares levelDetails, idx and prevType with the outer class and
 * works as a small state machine. A Vertices start tag records the object type and its physics
 * settings, each Vertex tag adds one point, and the matching end tag turns the collected points
 * into a CheeseSprite. Coordinates read from the file are multiplied by the display factors in
 * game.mBridge before use.
 */
package com.dalnotix.org.cheeseslice.levelloader;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.base.GameCallBack;
import com.dalnotix.org.cheeseslice.sprites.CheeseSprite;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class LevelParser {

	/**
	 * Created on the first parse and kept for later parses; each new document empties it in
	 * startDocument instead of replacing it.
	 */
	public LevelDetails levelDetails = null;
	/**
	 * Write position inside the newest ground vertex array; reset to 0 at every Vertices start tag
	 * and advanced once per Vertex of a Body block.
	 */
	int idx = 0;
	public final String XML_VERTICES_TAG = "Vertices";
	public final String XML_TEXTURE_TAG = "Texture";
	public final String XML_LEVEL_DETAILS_TAG = "Level";
	public final String XML_VERTEX_TAG = "Vertex";
	public final String XML_POSITION_TAG = "Position";
	public final String XML_JOINT_TAG = "Joint";
	public final String XML_ITEM_TAG = "Item";
	
	
	FixtureDef fixtureDef = new FixtureDef();
	
	/**
	 * Type attribute of the latest Vertices tag; Vertex and end-of-Vertices handling branch on it,
	 * and it keeps its value until the next Vertices tag. It starts as a non-null string, so the
	 * equals checks cannot throw before the first Vertices tag.
	 */
	public String prevType = new String();
	
	Game game;

	private SAXParserFactory spf;
	private SAXParser sp;
	private XMLReader xr;
	private LevelParserHandler myLevelParserHandler;

	private GameCallBack mContext;

	/**
	 * Builds the SAX reader and handler once, so every later parse call reuses them; ctx is kept
	 * as the source of level streams.
	 */
	public LevelParser(GameCallBack ctx, Game game) throws ParserConfigurationException, SAXException {
		
		this.game = game;
		
		// Get an instance of SAXParserFactory...
		this.spf = SAXParserFactory.newInstance();
		// With namespace awareness on, the reader fills localName, which every tag check in the
		// handler compares against; otherwise localName may arrive empty and no tag would match.
		this.spf.setNamespaceAware(true);
		// Get a new instance of a SAXParser from the SAXParserFactory...
		this.sp = spf.newSAXParser();
		// Get the XMLReader of the SAXParser we created...
		this.xr = this.sp.getXMLReader();

		// Do not resolve external entities in level files
		try {
			this.xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			this.xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// the reader does not support these features; keep its defaults
		}

		// This is where we take control...
		// We create an instance of our own xml parser...
		this.myLevelParserHandler = new LevelParserHandler();
		// and tell the XMLReader to use our handler...
		this.xr.setContentHandler(this.myLevelParserHandler);

		mContext = ctx;
	}

	/**
	 * Worker method which takes care of requesting the parsing of the level data.
	 */
	public void parse(int episode, int level) throws IOException, SAXException {
		
		// Must exist before xr.parse, because the handler's startDocument calls clear on it.
		if(levelDetails == null) levelDetails = new LevelDetails(game);
		
		// The callback supplies the stream for the given episode and level; it is handed to the
		// reader and is not closed here.
		InputStream fis = mContext.getLevelData(episode, level);
		InputSource input = new InputSource(fis);
		this.xr.parse(input);
	}

	/**
	 * Keeps per-object scratch state between SAX callbacks: a Vertices or Item start tag fills the
	 * body and fixture settings, Vertex tags fill tempVectorArray, and the Vertices end tag
	 * consumes them.
	 */
	public class LevelParserHandler extends DefaultHandler {

		private String mSlabType;
		
		//Array to store ONLY one object vertices at a time
		private Vector2 tempVectorArray[] = null;
		
		private short mTempVectorIdx = 0;
		
		//For temporary usage
		private int mBodyId = 0;
		
		/**
		 * The same BodyDef and FixtureDef instances are refilled for each object and passed to
		 * every CheeseSprite constructor, so each branch sets type, allowSleep, density, friction
		 * and restitution before a sprite is built.
		 */
		private BodyDef mTempBodyDef = new BodyDef();
		
		private FixtureDef mFixtureDef = new FixtureDef();
		
		private float mPosX = 0.0F;
		private float mPosY = 0.0F;
		private float mXDisp = 0.0F;
		private float mYDisp = 0.0F;
		private float mAngle = 0.0F;
		private int mShapeId = 0;
		
		// Called when the parser first starts reading the xml doc
		@Override
		public void startDocument() throws SAXException {
			// Emptying the shared details here lets a reused LevelParser load a new level without
			// keeping objects from the previous one.
			levelDetails.clear();
		}
		
		// Called when the parser comes to the end of the document... We're done!
		@Override
		public void endDocument() throws SAXException {
		}


		// Called when tags like:
		// <level> are reached.
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

			// The level, episode, target and slices attributes are required; a missing one passes
			// null to the parse call, which throws and stops the parse.
			if (localName.equals(XML_LEVEL_DETAILS_TAG)) {
				String value = atts.getValue("level");
				// The cast keeps only the low 16 bits, so 40000 would become -25536.
				levelDetails.mLevel = (short)Integer.parseInt(value);
				
				value = atts.getValue("episode");
				levelDetails.mEpisode = (short)Integer.parseInt(value);
				
				levelDetails.mBackgroundTexture = atts.getValue("background");
				levelDetails.mTarget = Float.parseFloat(atts.getValue("target"));
				levelDetails.mAvailableSlice = Integer.parseInt(atts.getValue("slices"));

			} else if (localName.equals(XML_VERTICES_TAG)) {
				final String type = atts.getValue("type");
				// <vertices> starts
				int mVerticesCount = 0;
				mVerticesCount = Integer.parseInt(atts.getValue("count"));
				// Reset here so that Body vertex writes start at index 0 of the array appended
				// just below.
				idx = 0;
				prevType = type;
				
				if (type.equals("Body")) {
					// Each Body block appends a new array sized by count; the following Vertex
					// tags fill the last array in the list, and the Ground end tag turns all
					// collected arrays into the ground shape.
					levelDetails.mLevelGroundBody.bodyVertices.add(new Vector2[mVerticesCount]);
				}
				else if(type.equals("Slicable"))
				{
					// Vertex tags write into this array in order: more Vertex tags than count
					// throw ArrayIndexOutOfBoundsException, and fewer leave null entries at the
					// end.
					tempVectorArray = new Vector2[mVerticesCount];
					float mDensity = Float.parseFloat(atts.getValue("density"));
					float mRestitution = Float.parseFloat(atts.getValue("restitution"));
					float mFriction = Float.parseFloat(atts.getValue("friction"));
					mBodyId = Integer.parseInt(atts.getValue("id"));
					// The position is scaled by the display factors; for example x = 200 with
					// xModify 1.5 becomes 300.
					mPosX =Float.parseFloat(atts.getValue("x"));
					mPosY =Float.parseFloat(atts.getValue("y"));
					//adjusting values according to diff display
					mPosX *= game.mBridge.xModify;
					mPosY *= game.mBridge.yModify;
					mAngle =Float.parseFloat(atts.getValue("angle"));
					// The file gives the angle in degrees; 90 becomes about 1.5708 radians.
					mAngle *=MathUtils.degreesToRadians;
					
					// Only "static" and "dynamic" are matched; any other bodytype value gives a
					// kinematic body, and a missing one throws NullPointerException.
					if(atts.getValue("bodytype").equals("static"))
						mTempBodyDef.type = BodyDef.BodyType.StaticBody;
					else if(atts.getValue("bodytype").equals("dynamic"))
						mTempBodyDef.type = BodyDef.BodyType.DynamicBody;
					else
						mTempBodyDef.type = BodyDef.BodyType.KinematicBody;
					// Sleeping is switched off on every path that builds a sprite in this handler.
					mTempBodyDef.allowSleep = false;
					mFixtureDef.density = mDensity;
					mFixtureDef.friction = mFriction;
					mFixtureDef.restitution = mRestitution;
					// Restarts the vertex write slot for this object's points.
					mTempVectorIdx = 0;
					
				}
				else if(type.equals("Fixed"))
				{
					// Fixed blocks read the same attributes as Slicable ones; they differ only at
					// the end tag, where the sprite is marked GREY.
					tempVectorArray = new Vector2[mVerticesCount];
					float mDensity = Float.parseFloat(atts.getValue("density"));
					float mRestitution = Float.parseFloat(atts.getValue("restitution"));
					float mFriction = Float.parseFloat(atts.getValue("friction"));
					mBodyId = Integer.parseInt(atts.getValue("id"));
					mPosX =Float.parseFloat(atts.getValue("x"));
					mPosY =Float.parseFloat(atts.getValue("y"));
					//adjusting values according to diff display
					mPosX *= game.mBridge.xModify;
					mPosY *= game.mBridge.yModify;
					mAngle =Float.parseFloat(atts.getValue("angle"));
					mAngle *=MathUtils.degreesToRadians;
					
					if(atts.getValue("bodytype").equals("static"))
						mTempBodyDef.type = BodyDef.BodyType.StaticBody;
					else if(atts.getValue("bodytype").equals("dynamic"))
						mTempBodyDef.type = BodyDef.BodyType.DynamicBody;
					else
						mTempBodyDef.type = BodyDef.BodyType.KinematicBody;
					mTempBodyDef.allowSleep = false;
					mFixtureDef.density = mDensity;
					mFixtureDef.friction = mFriction;
					mFixtureDef.restitution = mRestitution;
					mTempVectorIdx = 0;
					
				}
				//slab parsing
				else if(type.equals("Slab"))
				{
					// Slab blocks also keep slabtype, which shifts each vertex in the Vertex
					// handler and picks the sprite's color at the end tag.
					tempVectorArray = new Vector2[mVerticesCount];
					float mDensity = Float.parseFloat(atts.getValue("density"));
					float mRestitution = Float.parseFloat(atts.getValue("restitution"));
					float mFriction = Float.parseFloat(atts.getValue("friction"));
					mBodyId = Integer.parseInt(atts.getValue("id"));
					mPosX =Float.parseFloat(atts.getValue("x"));
					mPosY =Float.parseFloat(atts.getValue("y"));
					mSlabType = atts.getValue("slabtype");
					//adjusting values according to diff display
					mPosX *= game.mBridge.xModify;
					mPosY *= game.mBridge.yModify;
					mAngle =Float.parseFloat(atts.getValue("angle"));
					mAngle *=MathUtils.degreesToRadians;
					
					if(atts.getValue("bodytype").equals("static"))
						mTempBodyDef.type = BodyDef.BodyType.StaticBody;
					else if(atts.getValue("bodytype").equals("dynamic"))
						mTempBodyDef.type = BodyDef.BodyType.DynamicBody;
					else
						mTempBodyDef.type = BodyDef.BodyType.KinematicBody;
					mTempBodyDef.allowSleep = false;
					mFixtureDef.density = mDensity;
					mFixtureDef.friction = mFriction;
					mFixtureDef.restitution = mRestitution;
					mTempVectorIdx = 0;
				}
				
			} else if (localName.equals(XML_VERTEX_TAG)) {
				final float x = Float.parseFloat(atts.getValue("x"));
				final float y = Float.parseFloat(atts.getValue("y"));
				
				
				//intializing shape for slab
				if(prevType.equals("Slab"))
				{
					// Slab vertices are shifted by an amount chosen by slabtype and then scaled; a
					// green vertex (10, 20) becomes (10, 422), then (15, 633) when both factors
					// are 1.5. Slabtypes other than the four listed are not shifted.
					float vx = x;
					float vy = y;
				
					if(mSlabType.equals("green"))
					{
						vy = vy + 402.0f;
					}
					else if(mSlabType.equals("red"))
					{
						vx = vx + 753.0f;
						vy = vy + 402.0f;
					}
					else if(mSlabType.equals("grey"))
					{
						vy = vy + 688.0f;
					}
					else if(mSlabType.equals("wood"))
					{
						vy = vy + 282.0f;
					}
					
					vx *= game.mBridge.xModify;
					vy *= game.mBridge.yModify;
					
					//Assigning the current point in the array of shape vertices
					tempVectorArray[mTempVectorIdx++] = new Vector2(vx, vy);
				}
				
				//adjusting values according to diff display
				final float _x = x * game.mBridge.xModify;
				final float _y = y * game.mBridge.yModify;
				
				// The scaled point is used only for Body, Slicable and Fixed; a Slab vertex was
				// already stored above and matches none of these branches.
				if (prevType.equals("Body")) {
					Vector2[] array = levelDetails.mLevelGroundBody.bodyVertices.get(levelDetails.mLevelGroundBody.bodyVertices.size() - 1);
					// Writes into the most recently added ground array; an idx past its length
					// throws ArrayIndexOutOfBoundsException.
					array[idx++] = new Vector2(_x, _y);
				}
				else if(prevType.equals("Slicable"))
				{
					//Assigning the current point in the array of shape vertices
					tempVectorArray[mTempVectorIdx++] = new Vector2(_x, _y);
				}
				else if(prevType.equals("Fixed")) {
					//Assigning the current point in the array of shape vertices
					tempVectorArray[mTempVectorIdx++] = new Vector2(_x, _y);
				}

			} else if (localName.equals(XML_POSITION_TAG)) {
				final float x = Float.parseFloat(atts.getValue("x"));
				final float y = Float.parseFloat(atts.getValue("y"));
				//adjusting values according to diff display
				final float _x = x * game.mBridge.xModify;
				final float _y = y * game.mBridge.yModify;
			}
			else if (localName.equals(XML_ITEM_TAG)) {
				// Item tags have no closing step: round types build their sprite right here, and
				// any other type goes to levelDetails.addItem with only its scaled position.
				float x = Float.parseFloat(atts.getValue("x"));
				float y = Float.parseFloat(atts.getValue("y"));
				
				//adjusting values according to diff display
				x *= game.mBridge.xModify;
				y *= game.mBridge.yModify;
				
				String type = atts.getValue("type");
				// Items carry no angle, so a round item is not turned by the previous object's one
				mAngle = 0.0F;
				
				//checking if the object is circle(or other round objects)
				if(type.startsWith("SlicableC"))
				{
					// Both round branches read the same physics attributes as a Vertices block,
					// but x and y are used as already scaled here.
					int mRadius = 0, mSides = 0;
					float mDensity = 0.0f, mRestitution = 0.0f, mFriction = 0.0f;
					
					mRadius = Integer.parseInt(atts.getValue("radius"));
					mSides = Integer.parseInt(atts.getValue("steps"));
					mDensity = Float.parseFloat(atts.getValue("density"));
					mShapeId = Integer.parseInt(atts.getValue("id"));
					mRestitution = Float.parseFloat(atts.getValue("restitution"));
					mFriction = Float.parseFloat(atts.getValue("friction"));
					mBodyId = Integer.parseInt(atts.getValue("id"));
					
					if(atts.getValue("bodytype").equals("static"))
						mTempBodyDef.type = BodyDef.BodyType.StaticBody;
					else if(atts.getValue("bodytype").equals("dynamic"))
						mTempBodyDef.type = BodyDef.BodyType.DynamicBody;
					else
						mTempBodyDef.type = BodyDef.BodyType.KinematicBody;
					mTempBodyDef.allowSleep = false;
					mFixtureDef.density = mDensity;
					mFixtureDef.friction = mFriction;
					mFixtureDef.restitution = mRestitution;
					
					// steps sets the vertex count; 0 gives an empty array, and a negative value
					// throws NegativeArraySizeException.
					tempVectorArray = new Vector2[mSides];
					mPosX = x;
					mPosY = y;
					float disX = 0.0f, disY = 0.0f;

					// For SlicableC the sign of id picks the shift and, further down, the color: 0
					// shifts y and gives GREEN, a negative id shifts x and y and gives RED, and a
					// positive id has no shift and gives YELLOW.
					if(mShapeId == 0)
					{
						disY = 402.0f * game.mBridge.yModify;
					}
					else if(mShapeId < 0)
					{
						disX = 733.0f * game.mBridge.xModify;
						disY = 402.0f * game.mBridge.yModify;
					}
					
					// approximate the circle by a polygon with mSides vertices
					for(int index = 0; index < mSides; ++index)
					{
						// Point i lies at angle 2πi/steps on a circle around the origin, and
						// adding the radius moves its left and bottom edges to 0. For radius 10
						// and 4 steps, the points are about (10,0), (0,10), (-10,0), (0,-10),
						// which become (20,10), (10,20), (0,10), (10,0) before disX and disY are
						// added.
						tempVectorArray[index] = new Vector2((float)(mRadius * Math.cos(2 * Math.PI / mSides * index)), (float)(mRadius * Math.sin(2 * Math.PI / mSides * index)));
				   
						tempVectorArray[index].x += mRadius + disX;
						tempVectorArray[index].y += mRadius + disY;
					}
					// The extra true argument selects a different CheeseSprite constructor from
					// the one used for Vertices blocks; the sprite goes into the table under its
					// id and into the list of all sprites.
					CheeseSprite tempSprite = new CheeseSprite(game, game.mBridge.assets, tempVectorArray, mPosX, mPosY, mTempBodyDef, mFixtureDef, mAngle, mBodyId, true);
					levelDetails.mSlicableSpritesTable.put(mBodyId, tempSprite);
					levelDetails.mAllScliableSprites.add(tempSprite);
					
					if(mBodyId > 0)
						tempSprite.objectType = CheeseSprite.ObjectType.YELLOW;
					else if(mBodyId == 0)
						tempSprite.objectType = CheeseSprite.ObjectType.GREEN;
					else
						tempSprite.objectType = CheeseSprite.ObjectType.RED;
					
					
				}//checking if the object is circle(or other round objects)
				else if(type.startsWith("Circle"))
				{
					int mRadius = 0, mSides = 0;
					float mDensity = 0.0f, mRestitution = 0.0f, mFriction = 0.0f;
					
					mRadius = Integer.parseInt(atts.getValue("radius"));
					mSides = Integer.parseInt(atts.getValue("steps"));
					mDensity = Float.parseFloat(atts.getValue("density"));
					mShapeId = Integer.parseInt(atts.getValue("id"));
					mRestitution = Float.parseFloat(atts.getValue("restitution"));
					mFriction = Float.parseFloat(atts.getValue("friction"));
					mBodyId = Integer.parseInt(atts.getValue("id"));
					mSlabType = atts.getValue("slabtype");
					
					if(atts.getValue("bodytype").equals("static"))
						mTempBodyDef.type = BodyDef.BodyType.StaticBody;
					else if(atts.getValue("bodytype").equals("dynamic"))
						mTempBodyDef.type = BodyDef.BodyType.DynamicBody;
					else
						mTempBodyDef.type = BodyDef.BodyType.KinematicBody;
					mTempBodyDef.allowSleep = false;
					mFixtureDef.density = mDensity;
					mFixtureDef.friction = mFriction;
					mFixtureDef.restitution = mRestitution;
					
					tempVectorArray = new Vector2[mSides];
					mPosX = x;
					mPosY = y;
					float disX = 0.0f, disY = 0.0f;

					// For Circle items slabtype, not id, picks the shift: green shifts y, red
					// shifts x and y, grey shifts y by a larger amount, and any other value,
					// yellow included, adds nothing.
					if(mSlabType.equals("green"))
					{
						disY = 402.0f * game.mBridge.yModify;
					}
					else if(mSlabType.equals("red"))
					{
						disX = 733.0f * game.mBridge.xModify;
						disY = 402.0f * game.mBridge.yModify;
					}
					else if(mSlabType.equals("grey"))
					{
						disY = 688.0f * game.mBridge.yModify;
					}
					
					// approximate the circle by a polygon with mSides vertices
					for(int index = 0; index < mSides; ++index)
					{
						tempVectorArray[index] = new Vector2((float)(mRadius * Math.cos(2 * Math.PI / mSides * index)), (float)(mRadius * Math.sin(2 * Math.PI / mSides * index)));
				   
						tempVectorArray[index].x += mRadius + disX;
						tempVectorArray[index].y += mRadius + disY;
					}
					CheeseSprite tempSprite = new CheeseSprite(game, game.mBridge.assets, tempVectorArray, mPosX, mPosY, mTempBodyDef, mFixtureDef, mAngle, mBodyId, true);
					levelDetails.mSlicableSpritesTable.put(mBodyId, tempSprite);
					levelDetails.mAllScliableSprites.add(tempSprite);
					
					// A slabtype outside these four leaves objectType as CheeseSprite set it.
					if(mSlabType.equals("green"))
						tempSprite.objectType = CheeseSprite.ObjectType.GREEN;
					else if(mSlabType.equals("red"))
						tempSprite.objectType = CheeseSprite.ObjectType.RED;
					else if(mSlabType.equals("grey"))
						tempSprite.objectType = CheeseSprite.ObjectType.GREY;
					else if(mSlabType.equals("yellow"))
						tempSprite.objectType = CheeseSprite.ObjectType.YELLOW;
					
				}
				else
					levelDetails.addItem(x,y,type);
			} else if (localName.equals(XML_TEXTURE_TAG)) {
				// u and v are read as the region's width and height; compound assignment with a
				// float factor truncates each scaled int, so 3 with a factor of 1.5 gives 4.
				int x = Integer.parseInt(atts.getValue("x"));
				int y = Integer.parseInt(atts.getValue("y"));
				int width = Integer.parseInt(atts.getValue("u"));
				int height = Integer.parseInt(atts.getValue("v"));
				
				//adjusting values according to diff display
				x *= game.mBridge.xModify;
				y *= game.mBridge.yModify;
				width *= game.mBridge.yModify;
				height *= game.mBridge.yModify;
				
				String textureFile = atts.getValue("file");
				// A non-empty file name loads that texture and sets the region, and an empty one
				// clears the region; a missing file attribute throws NullPointerException.
				if(textureFile.length() > 0) {
					levelDetails.loadTexture(atts.getValue("file"));
					levelDetails.setLevelRegion(x, y, width, height);
				}
				else {
					levelDetails.clearLevelRegion();
				}
			}
			else if(localName.equals(XML_JOINT_TAG)) {
				// Both anchor points are scaled and truncated to ints the same way as the texture
				// values before the joint is created from id and the two points.
				int x1 = Integer.parseInt(atts.getValue("x"));
				int y1 = Integer.parseInt(atts.getValue("y"));
				int x2 = Integer.parseInt(atts.getValue("px"));
				int y2 = Integer.parseInt(atts.getValue("py"));
				int id = Integer.parseInt(atts.getValue("id"));
				
				//adjusting values according to diff display
				x1 *= game.mBridge.xModify;
				y1 *= game.mBridge.yModify;
				x2 *= game.mBridge.xModify;
				y2 *= game.mBridge.yModify;
				
				levelDetails.createJoint(id, x1, y1, x2, y2);
				
			}
		}

		// Character data between tags is not used
		@Override
		public void characters(char[] ch, int start, int length) {
		}
		/**
		 * Closing tags finish what the start tags began: Ground builds the ground shape from every
		 * collected Body array, and Vertices builds one sprite from tempVectorArray with the
		 * settings stored when that block opened.
		 */
		@Override
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
			
			if(localName.equals("Ground")) {
				levelDetails.mLevelGroundBody.createShape();
			}			
			else if(localName.equals(XML_VERTICES_TAG)) {
				// Body blocks need nothing here; their arrays wait for the Ground end tag.
				if(prevType.equals("Slicable"))
				{
					CheeseSprite tempSprite = new CheeseSprite(game, game.mBridge.assets, tempVectorArray, mPosX, mPosY, mTempBodyDef, mFixtureDef, mAngle, mBodyId);
					levelDetails.mSlicableSpritesTable.put(mBodyId, tempSprite);
					levelDetails.mAllScliableSprites.add(tempSprite);
					
					// For Slicable blocks the sign of id picks the color: positive gives YELLOW,
					// zero GREEN and negative RED.
					if(mBodyId > 0)
						tempSprite.objectType = CheeseSprite.ObjectType.YELLOW;
					else if(mBodyId == 0)
						tempSprite.objectType = CheeseSprite.ObjectType.GREEN;
					else
						tempSprite.objectType = CheeseSprite.ObjectType.RED;
					
				}
				else if(prevType.equals("Fixed"))
				{
					CheeseSprite tempSprite = new CheeseSprite(game, game.mBridge.assets, tempVectorArray, mPosX, mPosY, mTempBodyDef, mFixtureDef, mAngle, mBodyId);
					levelDetails.mSlicableSpritesTable.put(mBodyId, tempSprite);
					levelDetails.mAllScliableSprites.add(tempSprite);
					
					tempSprite.objectType = CheeseSprite.ObjectType.GREY;
				}
				else if(prevType.equals("Slab"))
				{
					CheeseSprite tempSprite = new CheeseSprite(game, game.mBridge.assets, tempVectorArray, mPosX, mPosY, mTempBodyDef, mFixtureDef, mAngle, mBodyId);
					levelDetails.mSlicableSpritesTable.put(mBodyId, tempSprite);
					levelDetails.mAllScliableSprites.add(tempSprite);
					
					// Red and wood slabs both become RED; a slabtype outside the five listed
					// leaves objectType unset here.
					if(mSlabType.equals("yellow"))
						tempSprite.objectType = CheeseSprite.ObjectType.YELLOW;
					else if(mSlabType.equals("red") || mSlabType.equals("wood"))
						tempSprite.objectType = CheeseSprite.ObjectType.RED;
					else if(mSlabType.equals("green"))
						tempSprite.objectType = CheeseSprite.ObjectType.GREEN;
					else if(mSlabType.equals("grey"))
						tempSprite.objectType = CheeseSprite.ObjectType.GREY;
				}
			}
		}
	}
}
