/*
 * Pools explosion ParticleEffects loaded from data/explode.p, using the inherited unlocked and
 * locked tables of free and checked-out items.
 */
package com.dalnotix.org.cheeseslice.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import java.util.Enumeration;

public class ParticleEffectPool extends ObjectPool<ParticleEffect> {

	ParticleEffect effect;

	/**
	 * Disposes both free and checked-out effects and clears their emitters, then empties both
	 * tables.
	 */
	public void clear() {
		if (unlocked.size() > 0) {
			 for (Enumeration<ParticleEffect> e = unlocked.keys() ; e.hasMoreElements() ;) {
				 ParticleEffect t = e.nextElement();
				 t.dispose();
				 t.getEmitters().clear();
			 }
		}

		if (locked.size() > 0) {
			 for (Enumeration<ParticleEffect> e = locked.keys() ; e.hasMoreElements() ;) {
				 ParticleEffect t = e.nextElement();
				 t.dispose();
				 t.getEmitters().clear();
			 }
		}

		unlocked.clear();
		locked.clear();
	}
	
	@Override
	protected ParticleEffect create() {
		// Each call loads a fresh effect from disk; the effect field holds only the latest one.
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/explode.p"), Gdx.files.internal("data"));

		return effect;
	}

	@Override
	public void expire(ParticleEffect item) {
		// Clears emitters without disposing, unlike clear.
		item.getEmitters().clear();
	}

	@Override
	public boolean validate(ParticleEffect item) {

		// Any free effect is accepted for reuse.
		return true;
	}

}
