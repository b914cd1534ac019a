/*
 * Holds the menu screen's textures and the regions cut from them. The constructor runs load, which
 * fetches four textures from game.mBridge.assetManager and turns on linear filtering. load then
 * builds the title, soldier, chain, credits, background and five level-button regions, plus a
 * rotated board sprite. drawMenu paints the background and soldier. clear drops the background and
 * button references, after which load must run again before drawMenu.
 */
package com.dalnotix.org.cheeseslice.menu;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.utils.MyTextureRegion;

public class LevelScreenRegions implements Disposable{
	public TextureRegion background;
	/**
	 * Five slots filled by load and nulled by clear.
	 */
	public TextureRegion[] levelButtons = new TextureRegion[5];
	public TextureRegion title = null;
	public TextureRegion soldier = null;
	public TextureRegion chain = null;
	public TextureRegion credits = null;
	public Sprite boardStand = null;
	public Texture menuTexture = null;
	public Texture menuTexture2 = null;
	public Texture menuTexture3 = null;
	public Texture creditsTexture = null;
	/**
	 * Cached by load from the chain and title regions, so callers need not query those regions.
	 */
	public int chainHgt = 0;
	public int titleHgt = 0;
	
	public LevelScreenRegions(Game game)
	{
		load(game);
	}
	
	/**
	 * Releases only background and levelButtons; the textures, title, soldier, chain, credits and
	 * boardStand keep their references.
	 */
	public void clear()
	{
		background = null;
		levelButtons[0] = null;
		levelButtons[1] = null;
		levelButtons[2] = null;
		levelButtons[3] = null;
		levelButtons[4] = null;
	}
	
	@Override
	public void dispose()
	{
		
	}
	
	/**
	 * Draws background, then soldier, both at the origin, so the soldier sits on top. Between
	 * clear and the next load, the background passed here is null.
	 */
	public void drawMenu (SpriteBatch batch)
	{
		batch.draw(background, 0,0);
		batch.draw(soldier, 0,0);
	}
	
	public void load(Game game)
	{
		// AssetManager.get returns an asset only after it has finished loading and throws
		// otherwise, so these four files must be loaded before this runs.
		menuTexture = game.mBridge.assetManager.get(game.mBridge.Resolve("data/MenuAssets.png"),Texture.class);
		menuTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		menuTexture2 = game.mBridge.assetManager.get(game.mBridge.Resolve("data/MenuAssets2.png"),Texture.class);
		menuTexture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		menuTexture3 = game.mBridge.assetManager.get(game.mBridge.Resolve("data/MenuAssets3.png"),Texture.class);
		menuTexture3.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		creditsTexture = game.mBridge.assetManager.get(game.mBridge.Resolve("data/Credits.png"),Texture.class);
		creditsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		title = new MyTextureRegion(menuTexture2,11, 595, 0, 405,game.mBridge.xModify, game.mBridge.yModify);
		soldier =  new MyTextureRegion(menuTexture,607, 786, 825, 997,game.mBridge.xModify, game.mBridge.yModify);
		chain =  new MyTextureRegion(menuTexture2,0, 100, 85, 592,game.mBridge.xModify, game.mBridge.yModify);
		credits = new MyTextureRegion(creditsTexture,10, 504, 25, 595,game.mBridge.xModify, game.mBridge.yModify);
		// A Sprite over the chain region, turned 90 degrees.
		boardStand = new Sprite(chain);
		boardStand.rotate(90);
		
		// Unlike the other regions, this is a plain TextureRegion starting at the texture's
		// corner. Its size is scaled and then truncated by the int cast: with xModify 0.75, the
		// width 460.5 is stored as 460.
		background = new TextureRegion(menuTexture, 0, 0, (int)(614*game.mBridge.xModify),(int)(1024*game.mBridge.yModify));
		levelButtons[1] = new MyTextureRegion(menuTexture2, 657, 760, 407, 509,game.mBridge.xModify, game.mBridge.yModify);
		levelButtons[0] = new MyTextureRegion(menuTexture2, 393, 496, 407, 509,game.mBridge.xModify, game.mBridge.yModify);
		levelButtons[2] = new MyTextureRegion(menuTexture2, 788, 891, 407, 509,game.mBridge.xModify, game.mBridge.yModify);
		levelButtons[3] = new MyTextureRegion(menuTexture2, 915, 1018, 407, 509,game.mBridge.xModify, game.mBridge.yModify);
		levelButtons[4] = new MyTextureRegion(menuTexture2, 526, 628, 407, 509,game.mBridge.xModify, game.mBridge.yModify);
		
		chainHgt = chain.getRegionHeight();
		titleHgt = title.getRegionHeight();
	}
}
