/*
 * Fades a sprite's alpha from 0 to 1 over a fixed duration, driven by per-frame act calls.
 * setTarget resets all progress and sets the sprite's alpha to 0; act first waits out the delay,
 * then raises alpha linearly until done. Because setTarget zeroes the delay, setDelay must be
 * called after it. Until setTarget runs, done is true and act does nothing.
 */
package com.dalnotix.org.cheeseslice.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class FadeIn {

	float startAlpha = 0.0f;
	float deltaAlpha = 0.0f;

	private float taken = 0.0f;
	private float duration;
	private boolean done = true;

	private boolean start = false;

	private float delay = 0.0f;
	private float delayTaken = 0.0f;

	private Sprite target;
	private Color spriteOriginalColor;
	private float invDuration;

	public FadeIn(float duration) {
		this.duration = duration;
		this.invDuration = 1 / this.duration;
		start = false;
	}

	public boolean isStarted() {
		return start;
	}

	public void setTarget(Sprite target) {
		this.target = target;
		startAlpha = 0.0f;
		deltaAlpha = 1.0f;

		taken = 0;
		done = false;

		spriteOriginalColor = target.getColor();
		spriteOriginalColor.a = startAlpha;
		target.setColor(spriteOriginalColor);

		start = false;
		delay = 0;
		delayTaken = 0;
	}

	public void act(float delta) {
		if (done) return;

		if( start ) {
			taken += delta;
	
			if (taken >= duration) {
				taken = duration;
				done = true;
			}
	
			// Linear progress: with duration 0.5, invDuration is 2, so taken 0.25 gives alpha 0.5.
			float alpha = taken * invDuration;
			spriteOriginalColor.a = startAlpha + deltaAlpha * alpha;
			target.setColor(spriteOriginalColor);
		} else {
			delayTaken += delta;

			if( delayTaken >= delay) {
				delayTaken = delay;
				// The tick that ends the delay does not fade; the first fade step happens on the
				// next act, even with a zero delay.
				start = true;
			}
		}
	}

	public boolean isDone() {
		return done;
	}

	public void finish() {
	}

	public void setDelay(float newDelay) {
		this.delay = newDelay;
	}
};
