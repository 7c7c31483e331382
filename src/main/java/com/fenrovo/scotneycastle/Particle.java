/*
 * Holds mutable particle state (position, direction, lifetime and blink colours) and orders
 * particles by realZ.
 */
package com.fenrovo.scotneycastle;

public class Particle implements Comparable<Particle> {
	public float x;
	public float y;
	public float z;
	public float xDir;
	public float yDir;
	public float zDir;
	public float life;
	public float speed;
	public float gravity;
	public float realZ;
	
	// blinking variables
	public int blinkInterval1;
	public int blinkColor1;
	public int blinkInterval2;
	public int blinkColor2;

	/**
	 * Sorts by realZ in descending order: realZ 5 against 2 gives -1, so the larger value comes
	 * first; equal values, or NaN on either side, give 0.
	 */
	@Override
	public int compareTo(Particle p) {
		int ret = 0;
		
		if (this.realZ < p.realZ)
			ret = 1;
		else if (this.realZ > p.realZ)
			ret = -1;
		
		return ret;
	}
}
