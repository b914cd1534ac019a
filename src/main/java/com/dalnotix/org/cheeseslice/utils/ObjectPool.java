package com.dalnotix.org.cheeseslice.utils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A pool of reusable objects, each held with the time it was last checked out or in.
 */
public abstract class ObjectPool<T> {

	protected Hashtable<T, Long> locked = new Hashtable<T, Long>();
	protected Hashtable<T, Long> unlocked = new Hashtable<T, Long>();

	protected abstract T create();

	public abstract boolean validate(T item);

	public abstract void expire(T item);

	/**
	 * Hands out the first free object that validates, or else a new one.
	 */
	public synchronized T checkOut() {
		long now = System.currentTimeMillis();
		for (Enumeration<T> e = unlocked.keys(); e.hasMoreElements();) {
			T t = e.nextElement();
			if (validate(t)) {
				unlocked.remove(t);
				locked.put(t, now);
				return t;
			}
		}
		T t = create();
		locked.put(t, now);
		return t;
	}

	public synchronized void checkIn(T item) {
		locked.remove(item);
		unlocked.put(item, System.currentTimeMillis());
	}
}
