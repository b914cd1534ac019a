package com.dalnotix.org.cheeseslice.utils;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class MoveBy {

	private float x, y;
	private float startX, startY;

	private float taken = 0.0f;
	private float duration;
	private boolean done = true;

	private Sprite target;
	private float invDuration;

	public MoveBy(float x, float y, float duration) {
		this.x = x;
		this.y = y;
		this.duration = duration;
		// Cached so act multiplies instead of dividing every frame.
		this.invDuration = 1 / this.duration;
	}

	/**
	 * The move starts from where the target stands now.
	 */
	public void setTarget(Sprite target) {
		this.target = target;
		startX = target.getX();
		startY = target.getY();
		reset();
	}

	/**
	 * Puts the target back at the start and plays the move again.
	 */
	public void reset() {
		taken = 0;
		done = false;
		target.setPosition(startX, startY);
	}

	/**
	 * Moves the target linearly, reaching start + (x, y) at the duration.
	 */
	public void act(float delta) {
		if (done) return;

		taken += delta;
		if (taken >= duration) {
			taken = duration;
			done = true;
		}

		float alpha = taken * invDuration;
		target.setPosition(startX + x * alpha, startY + y * alpha);
	}

	public boolean isDone() {
		return done;
	}
}
