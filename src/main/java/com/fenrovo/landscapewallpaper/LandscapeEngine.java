package com.fenrovo.landscapewallpaper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.fenrovo.glwallpaper.GLWallpaperEngine;
import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;
import com.fenrovo.opengl.Square;
import com.zenmevia.game.Util;

import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

/**
 * A landscape under a sky that follows the time of day: sky colour, sun, drifting clouds and a
 * few birds. With enableLandscapeDraw on, draw() puts sky, sun and sprites on the screen;
 * subclasses that draw them elsewhere turn it off. Birds are foreground sprites.
 */
public class LandscapeEngine extends GLWallpaperEngine
{
	private static final float SKY_Z = -900;
	private static final float SUN_Z = -300;
	private static final int BIRDS = 3;

	/** Fractions of the view's height. */
	public float horizonLevel = .3f;
	public float sunMidDayMaxYPercent = .8f;
	public float birdsMaxY = .9f;
	public float birdsMinY = .5f;
	/** Depths the birds fly between. */
	public float birdsFarZ = 30;
	public float birdsNearZ = 10;
	public boolean enableLandscapeDraw = true;
	/** Tint of the scene's pictures at the time of day. */
	public int fgColor = Color.WHITE;
	/** Time of day: 0 at midnight, .5 at noon. */
	public float adjustedTimePercent;
	public Fader skyFaderLow = new Fader(0xff0b1026, 0xfff0a060, 0xff9cc8f0, 0xffe07040, 0xff0b1026);
	public Fader highCloudFaderTop = new Fader(0x40303850, 0xe0ffc0a0, 0xffffffff, 0xe0ffa080, 0x40303850);
	public Fader highCloudFaderBottom = new Fader(0x30202840, 0xc0e0a090, 0xe0e8eef4, 0xc0d08070, 0x30202840);
	public Fader lowCloudFader = new Fader(0x50283040, 0xd0f0b090, 0xf0f8f8f8, 0xd0e09070, 0x50283040);
	private Fader fgFader = new Fader(0xff404860, 0xffe0c0b0, 0xffffffff, 0xffe0b0a0, 0xff404860);
	/** The cloud model that the cloud planes were built from. */
	public int cloudModels = -1;
	public Plane highClouds1;
	public Plane highClouds2;
	public Plane lowClouds;
	/** Two copies of each cloud layer drift side by side, one plane apart. */
	public PointF cloudHigh1 = new PointF();
	public PointF cloudHigh2 = new PointF();
	public PointF cloudLow1 = new PointF();
	public PointF cloudLow2 = new PointF();
	private Plane sun;
	private Square sky = new Square(1, 1);

	@Override
	public void init(GL10 gl)
	{
		super.init(gl);
		sun = new Plane(gl, new Image(R.drawable.sun, 15, 15, Bitmap.Config.ARGB_8888), this);
		drawables.add(Bird.class, new Plane(gl, new Image(R.drawable.bird, .5f, .25f, Bitmap.Config.ARGB_8888), this));
		synchronized (this)
		{
			for (int i = 0; i < BIRDS; i++)
			{
				Bird b = new Bird();
				b.registerEngine(this);
				b.foreground = true;
				sprites.add(b);
			}
		}
	}

	@Override
	public void tick()
	{
		super.tick();
		Calendar now = Calendar.getInstance();
		adjustedTimePercent = (now.get(Calendar.HOUR_OF_DAY)*3600 + now.get(Calendar.MINUTE)*60 + now.get(Calendar.SECOND))/86400f;
		fgColor = fgFader.color();

		float w = highClouds1 == null ? 0 : highClouds1.width;
		cloudHigh1.x += tf*.02f;
		if (w > 0)
			cloudHigh1.x %= w;
		cloudHigh2.x = cloudHigh1.x - w;
		float h = lowClouds == null ? 0 : lowClouds.height;
		cloudLow1.y += tf*.01f;
		if (h > 0)
			cloudLow1.y %= h;
		cloudLow2.y = cloudLow1.y - h;
	}

	@Override
	public void draw(GL10 gl)
	{
		super.draw(gl);
		if (enableLandscapeDraw)
		{
			drawSky(gl);
			drawSun(gl);
			synchronized (this)
			{
				for (Sprite s : sprites)
				{
					s.draw(gl);
				}
			}
		}
	}

	public void drawSky(GL10 gl)
	{
		gl.glLoadIdentity();
		gl.glTranslatef(0, 0, SKY_Z);
		sky.setSize(2*getX(1, SKY_Z, 0), 2*getY(1, SKY_Z, 0));
		sky.setColor(skyFaderLow.r(), skyFaderLow.g(), skyFaderLow.b(), 1);
		sky.draw(gl);
	}

	/**
	 * The sun rises at six, stands sunMidDayMaxYPercent up the view at noon and sets at six.
	 */
	public void drawSun(GL10 gl)
	{
		float day = adjustedTimePercent*2 - .5f;
		if (day > 0 && day < 1)
		{
			float y = horizonLevel + (sunMidDayMaxYPercent - horizonLevel)*(float)Math.sin(day*Math.PI);
			gl.glLoadIdentity();
			gl.glTranslatef(getX(day, SUN_Z, 0), getY(y, SUN_Z, 0), SUN_Z);
			sun.draw(gl);
		}
	}

	/**
	 * A colour that runs through evenly spaced key colours over the day, the first at midnight.
	 */
	public class Fader
	{
		private final int[] colors;

		public Fader(int... colors)
		{
			this.colors = colors;
		}

		public int color()
		{
			float p = adjustedTimePercent*(colors.length - 1);
			int i = Math.min((int)p, colors.length - 2);
			return Util.colorTransition(colors[i], colors[i + 1], p - i);
		}

		public float r()
		{
			return Color.red(color())/255f;
		}

		public float g()
		{
			return Color.green(color())/255f;
		}

		public float b()
		{
			return Color.blue(color())/255f;
		}

		public float a()
		{
			return Color.alpha(color())/255f;
		}
	}

	/**
	 * Flies across the view from left to right, then starts again at a new depth and height.
	 */
	public class Bird extends Sprite
	{
		private float speed;

		@Override
		public void tick()
		{
			if (plane == null || x - realOffsetX > getX(1, z, plane))
			{
				generateRandomPlane();
				z = -(birdsNearZ + rand.nextFloat()*(birdsFarZ - birdsNearZ));
				y = getY(birdsMinY + rand.nextFloat()*(birdsMaxY - birdsMinY), z, plane);
				x = realOffsetX + getX(0, z, plane) - plane.width;
				speed = .01f + rand.nextFloat()*.02f;
			}
			x += speed*tf;
		}
	}
}
