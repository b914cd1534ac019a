package com.dalnotix.org.cheeseslice.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A button of the in-game menu. It remembers where it was placed, so a sliding panel can move it
 * and still find its home.
 */
public class ButtonSprite extends BaseSprite {

	public float origX = 0, origY = 0;

	public ButtonSprite(TextureRegion texReg) {
		super(texReg);
	}

	/**
	 * Places the button and records the place as its home
	 */
	@Override
	public void setPosition(float x, float y) {
		origX = x;
		origY = y;
		super.setPosition(x, y);
	}

	/**
	 * Moves the button, keeping its home
	 */
	public void setMovingPosition(float x, float y) {
		super.setPosition(x, y);
	}

	public boolean touchedSprite(float x, float y) {
		return x >= getX() && x <= getX() + getWidth() && y >= getY() && y <= getY() + getHeight();
	}
}
