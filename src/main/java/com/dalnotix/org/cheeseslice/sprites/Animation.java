package com.dalnotix.org.cheeseslice.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * A libGDX animation that tells whether the frame it returned last is its final one.
 */
public class Animation extends com.badlogic.gdx.graphics.g2d.Animation<TextureRegion> {

	/** true when the frame just returned is the last of the animation */
	public boolean isLast = false;

	private final TextureRegion mLastFrame;

	public Animation(float frameDuration, Array<? extends TextureRegion> keyFrames) {
		super(frameDuration, keyFrames);
		mLastFrame = keyFrames.peek();
	}

	@Override
	public TextureRegion getKeyFrame(float stateTime, boolean looping) {
		TextureRegion frame = super.getKeyFrame(stateTime, looping);
		isLast = frame == mLastFrame;
		return frame;
	}
}
