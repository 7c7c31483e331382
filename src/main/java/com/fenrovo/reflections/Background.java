/*
 * A background sprite drawn behind the scene and tinted with the engine's foreground color. On
 * each draw it recomputes its depth, size and height from the engine's settings and fields.
 */
package com.fenrovo.reflections;

import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Background extends Sprite
{
        public float offset = 0;
        public ReflectionsEngine e;

        @Override
        public void registerEngine(OpenGLEngine ogle)
        {
                super.registerEngine(ogle);
                // The cast requires the engine to be a ReflectionsEngine.
                e = (ReflectionsEngine)ogle;
        }

        @Override
        public void draw(GL10 gl)
        {
                init();
                gl.glEnable(GL10.GL_BLEND);
                // Premultiplied-alpha blending: the source is added unscaled and the destination
                // is scaled by one minus the source alpha.
                gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
                plane.setColor(e.fgColor);
                e.fillDraw(gl, this);
        }
       
        public void init()
        {
                // backgroundDistance is a percentage between bgStartDistance and bgMaxDistance,
                // e.g. start 10, max 30 and setting 50 give 20, which is then negated so the plane
                // lies along negative z.
                z = e.bgStartDistance + e.s.backgroundDistance / 100f * (e.bgMaxDistance - e.bgStartDistance);
                z = -z;

                plane.setSize ( e.bgFillDistance*e.aspect*OpenGLEngine.VIEW_SLOPE * 2f * plane.origWidth, e.bgFillDistance*e.aspect*OpenGLEngine.VIEW_SLOPE * 2f * plane.origHeight);

                y = engine.getY(e.horizonLevel, z, plane);
        }

}
