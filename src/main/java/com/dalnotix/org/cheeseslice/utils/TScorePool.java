package com.dalnotix.org.cheeseslice.utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.sprites.ScoreFont;

import java.util.Enumeration;

public class TScorePool extends ObjectPool<ScoreFont> {
	private Game game;
	private ScoreFont score;
	private String fontFile=new String(), pngFile=new String();
	private BitmapFont bitMapFont = null;
	public int _id = 0;

	public TScorePool(Game game, BitmapFont bitMapFont, int id) {
		this.game = game;
		this.bitMapFont = bitMapFont;
		this._id = id;
	}

	/**
	 * Without a BitmapFont, each ScoreFont built by create loads from these files.
	 */
	public TScorePool(Game game, String pFontFile, String pPngFile, int id) {
		this.game = game;
		this.fontFile = pFontFile;
		this.pngFile = pPngFile;
		this._id = id;
	}

	private void clear() {
		game.mCallBack.Logd(GameConstants.LOG_TAG, "Clearing " );
		unlocked.clear();
		locked.clear();
	}

	/**
	 * Synchronized so two threads never take the same item.
	 */
	@Override
	public synchronized ScoreFont checkOut() {
		// get the current time
		long now = System.currentTimeMillis();
		ScoreFont t;

		// Takes the first free item that is not on display. If there is none, a new one is
		// created. Every checkout is recorded with its time.
		if (unlocked.size() > 0) {
			// Look for the first free Object in the Hashtable
			for (Enumeration<ScoreFont> e = unlocked.keys() ; e.hasMoreElements() ;) {
				t = e.nextElement();

				if (validate(t)) {
					// Object is free, so remove it from the unlocked Hashtable
					unlocked.remove(t);

					// Mark the object as locked, Add it Hashtable and return the object
					locked.put(t, now);
					return (t);
				}
			}
		}

		// No objects available, create a new one
		t = create();
		locked.put(t, now);
		return (t);
	}

	@Override
	protected ScoreFont create() {
		// A BitmapFont given to the constructor is passed to every ScoreFont this pool creates.
		if(bitMapFont==null)
			score = new ScoreFont(game, fontFile, pngFile, _id);
		else
			score = new ScoreFont(game, bitMapFont, _id);

		return score;
	}

	@Override
	public void expire(ScoreFont item) {
		item.dispose();
	}

	/**
	 * An item can be reused only while it is not displayed.
	 */
	@Override
	public boolean validate(ScoreFont item) {

		if( item.display == false)
			return true;
		else
			return false;
	}
}
