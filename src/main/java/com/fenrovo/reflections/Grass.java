/*
 * A grass sprite tinted with the engine's foreground color and drawn through the engine's fillDraw
 * while showForeground is on.
 */
package com.fenrovo.reflections;

import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Grass extends Sprite {
        ReflectionsEngine re;

        /**
         * This constructor sets no plane and leaves foreground unset, so draw skips the sprite
         * until a plane is assigned.
         */
        public Grass( OpenGLEngine ogle )
        {
                registerEngine(ogle);
                re = (ReflectionsEngine)ogle;
        }
       
        public Grass( OpenGLEngine ogle, Plane p )
        {
                init( ogle, p );
                re = (ReflectionsEngine)ogle;
                // Only this constructor marks the sprite as foreground.
                foreground = true;
        }

        @Override
        public void draw(GL10 gl)
        {
                if( re.s.showForeground )
                {
                        // Guards against the single-argument constructor, which sets no plane.
                        if (plane != null)
                        {
                                plane.setColor(re.fgColor);
                                re.fillDraw(gl, this);
                        }
                }
        }
}
