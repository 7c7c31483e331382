/*
 * A foreground sprite that sways about its base by rotating over time, drawn only while
 * showForeground is on.
 */
package com.fenrovo.reflections;

import android.os.SystemClock;

import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Flower extends Sprite
{
	public double swayAmount;
	public double swaySpeed;
	public int swayOffset;
	ReflectionsEngine re;
	
	public Flower(OpenGLEngine ogle)
	{
		registerEngine(ogle);
		re = (ReflectionsEngine)ogle;
		foreground = true;
	}

	@Override
	public void tick()
	{
		
	}
	
	@Override
	public void draw(GL10 gl) {
		if( re.s.showForeground )
		{
			plane.setColor(re.fgColor);
			gl.glLoadIdentity();
			// Moves to the base, half a height below the sprite's y, so the rotation pivots at the
			// bottom rather than the center; x is shifted by the engine's realOffsetX.
			gl.glTranslatef(x-re.realOffsetX, y - plane.height*0.5f, z);
			// Angle in degrees is swayAmount times the sine of uptime times swaySpeed, with
			// swayOffset added as a phase.
			gl.glRotatef((float)(Math.sin(swayOffset+SystemClock.uptimeMillis()*swaySpeed) * swayAmount), 0, 0, 1);
			gl.glTranslatef(0, plane.height*0.5f, 0);
			
			plane.draw(gl);
		}
	}
}
