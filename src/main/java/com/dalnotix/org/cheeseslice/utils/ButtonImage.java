package com.dalnotix.org.cheeseslice.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

public class ButtonImage extends Image {

	public String _name;
	public boolean locked = false;

	public ButtonImage(String pname, TextureRegion region) {
		
		super(region, Scaling.fill, 0, pname);
		_name = pname;
		width = region.getRegionWidth();
		height = region.getRegionHeight();
	
	}
	
	/**
	 * Pops to 1.5x over 0.05s. The second scale is delayed by 0.05s, so the shrink back to 1.0
	 * starts only after the grow ends.
	 */
	public void onTouch() {
		action(ScaleTo.$(1.5f, 1.5f, 0.05f));
		action(Delay.$( ScaleTo.$(1.0f, 1.0f, 0.05f), 0.05f));
	}
	public void onRelease() {
	}
	
	public void onPressed() {
		action(ScaleTo.$(1.5f, 1.5f, 0.05f));
		action(Delay.$( ScaleTo.$(1.0f, 1.0f, 0.05f), 0.05f));
	}

	public void onReleased() {
		// Waits 0.1s, then eases back to normal scale over 0.25s.
		action(Delay.$( ScaleTo.$(1.0f, 1.0f, 0.25f), 0.1f));
	}
}
