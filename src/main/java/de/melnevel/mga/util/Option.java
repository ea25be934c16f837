/*
 * A mutable on/off flag that reads false until set(true) is called.
 */
package de.melnevel.mga.util;

public class Option {
	private boolean set;

	public void set(boolean b) {
		this.set = b;
	}

	public boolean isSet() {
		return set;
	}

}
