/*
 * One water ripple: its position, width, and remaining life, which drives its fade.
 */
package com.fenrovo.scotneycastle;

class Ripple{
	float x;
	float y;
	int life = 0;
	int maxLife = 0;
	float size;
	float alpha(){
		if (maxLife > 0){
			return (float)life/(float)maxLife;
		}
		return 0;
	}
}
