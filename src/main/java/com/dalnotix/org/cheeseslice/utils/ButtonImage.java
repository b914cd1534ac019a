/*
 * Scene2D image button that shows a texture region at its native pixel size and gives touch
 * feedback by briefly scaling itself with actions.
 */
package com.dalnotix.org.cheeseslice.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

public class ButtonImage extends Image {

	public String _name;
	public boolean locked = false;

	public ButtonImage(String pname, TextureRegion region) {
		
		super(new TextureRegionDrawable(region), Scaling.fill, 0);
		setName(pname);
		_name = pname;
		setWidth(region.getRegionWidth());
		setHeight(region.getRegionHeight());
	
	}
	
	public void onTouch() {
		// The scale-up and the delayed scale-back start together, so the shrink back to 1.0 begins
		// just as the 0.05 s grow to 1.5 ends.
		addAction(Actions.scaleTo(1.5f, 1.5f, 0.05f));
		addAction(Actions.delay(0.05f, Actions.scaleTo(1.0f, 1.0f, 0.05f)));
	}
	public void onRelease() {
	}
	
	public void onPressed() {
		addAction(Actions.scaleTo(1.5f, 1.5f, 0.05f));
		addAction(Actions.delay(0.05f, Actions.scaleTo(1.0f, 1.0f, 0.05f)));
	}

	public void onReleased() {
		// Returns to normal size only after a 0.1 s pause, then over 0.25 s.
		addAction(Actions.delay(0.1f, Actions.scaleTo(1.0f, 1.0f, 0.25f)));
	}
}
