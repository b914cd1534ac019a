/*
 * Checked exception, optionally with a message, built on Exception's constructors.
 */
package com.dalnotix.org.cheeseslice.utils;

public class GameRefCannotBeNULL extends Exception {
	public GameRefCannotBeNULL() {
		super();
	}
	public GameRefCannotBeNULL(String msg) {
		super(msg);
	} // Overloaded Constructors
}
