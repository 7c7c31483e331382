/*
 * Renders a landscape scene with a mirrored lake below the horizon. Each frame, drawBuffer renders
 * sky, sun, clouds and background sprites into an offscreen texture. modifyWater copies that
 * texture, plus fading ripple quads, into a second texture. rippleBufferWater bends the water
 * mesh, and draw shows the water texture flipped under the horizon with the scene texture above
 * it. Both textures exist only with the framebuffer extension and are built in setSize.
 * checkChangedSettings compares cached values against s and reloads what differs; sprite and
 * ripple lists are guarded by synchronized(this).
 */
package com.fenrovo.reflections;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenrovo.glwallpaper.GLWallpaperHelper;
import com.fenrovo.landscapewallpaper.LandscapeEngine;
import com.fenrovo.landscapewallpaper.Snow;
import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.OpenGLSettings;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;
import com.fenrovo.opengl.Square;
import com.fenrovo.opengl.Texture;
import com.zenmevia.game.Util;

import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class ReflectionsEngine extends LandscapeEngine
{
	public ReflectionsSettings s;
	public ReflectionsHelper h;
	/**
	 * Instantiated by reflection in initBackground and used as the drawables key, so a replacement
	 * must have an accessible no-argument constructor.
	 */
	public Class<? extends Background> backgroundClass = Background.class;
	public Image[] imgFlowers;
	public boolean flowersInitialized;
	public float[] offsets;
	public float[] orig;
	/**
	 * Rest positions of the water mesh; rippleBufferWater writes each displaced vertex from these
	 * so offsets never accumulate between frames.
	 */
	public float[] buffOffsets;
	public float[] buffOrig;
	public Square rippleSquare;
	public Sprite forest;
	public Sprite grass;
	public Plane buffer;
	public Plane background;
	public Plane waterBuffer;
	public Plane waterMod;
	public Plane foreground;
	public Plane water;
	public Sprite sFlower;
	public int bufferSize;
	public float factor;
	public Snow snowFlakes;
	public float bgStartDistance = 100;
	public float bgMaxDistance = 200;
	/**
	 * With the defaults this is 190, just short of bgMaxDistance.
	 */
	public float bgFillDistance = bgMaxDistance - 10;
	public float fgStartDistance = 4;
	public float fgEndDistance = 8;
	public float reflectionsHorizonLevel = .4f;
	public Texture rocketParticle;
	/**
	 * The -1 starts make the first checkChangedSettings call see a difference and load, unless the
	 * setting is itself -1.
	 */
	public int backgroundModel = -1;
	public int foregroundModel = -1;
	public int flowerModels = -1;
	public int flowerCount;
	public int flowerSize = -1;
	public int rippleCount;
	public Ripple[] ripples;
	
	public void start(Context context)
	{
		super.start(context);
	}
	
	public void registerSettings(OpenGLSettings ogls)
	{
		s = (ReflectionsSettings)ogls;
		super.registerSettings(ogls);
	}

	public void registerHelper(GLWallpaperHelper glwh)
	{
		h = (ReflectionsHelper)glwh;
	}
	
	public void init(GL10 gl)
	{
		if (!initialized)
		{
			super.init(gl);
			sunMidDayMaxYPercent = .6f;
			horizonLevel = 0;
			birdsFarZ = 33;
			birdsNearZ = 13;
			birdsMaxY = .98f;
			birdsMinY = reflectionsHorizonLevel + .33f;
			rippleSquare = new Square(1, 1);
		}
	}
	
	public void rippleBufferWater()
	{
		if (waterBuffer != null)
		{
			// Only the first 42% of mesh rows move: with 299 rows, e = (int)125.58 = 125.
			int e = (int)(waterBuffer.rows*.42f);
			for (int y = 0; y < e; y++)
			{
				// factor runs from 1 at row 0 down to 0 at row e-1, and every displacement is
				// scaled by (1 - factor), so row 0 stays still and rows nearer e move most.
				float factor = 1f - ((float)y/(e - 1));
				boolean alt = false;
				// x starts at 1, so the first column of each row is never moved.
				for (int x = 1; x < waterBuffer.cols; x++)
				{
					// Each row holds cols + 1 vertices, and vertices are stored as x, y, z
					// triples, hence idx*3 for x and idx*3 + 1 for y.
					int idx = (waterBuffer.cols + 1)*y + x;
					buffOffsets[idx] = (float)(Math.sin(((float)y*(2.3f*factor) + millis*0.023)/3.4f)*(1.3f*(s.waveSize/100f)))*(1f - factor);
					
					float y2 = y*0.034f;
					y2 = e*0.034f - y2;
					float offsX = (float)(Math.sin((millis*0.023)/4.0 + y2*y2*(.5f*y2)))*(.05f*(s.waveSize/100f)*(1f - factor));
					
					waterBuffer.vertices[idx*3 + 1] = buffOrig[idx*3 + 1] - offsX;
					// Alternating the sign of the x shift pushes neighbouring columns in opposite
					// directions.
					if (alt)
					{
						alt = false;
						waterBuffer.vertices[idx*3] = buffOrig[idx*3] + offsX;
					}
					else
					{
						alt = true;
						waterBuffer.vertices[idx*3] = buffOrig[idx*3] - offsX;
					}
				}
			}
			// Uploads the edited vertices; without this the mesh drawn would not change.
			waterBuffer.copyVerticesToBuffer();
		}
	}

	public void tick()
	{
		super.tick();

		synchronized (this)
		{
			if (ripples != null)
			{
				for (Ripple r : ripples)
				{
					if (r != null)
					{
						// A live ripple fades and grows by half the frame time per tick; at life 1
						// or below it respawns.
						if (r.life > 1)
						{
							r.life -= tf*.5f;
							r.size += tf*.5f;
						}
						else
						{
							r.distance = rand.nextFloat();
							r.x = ((rand.nextFloat()*100f*aspect)*VIEW_SLOPE);
							// realOffsetX*distance*30 is added here and subtracted again in
							// modifyWater, so a ripple slides with the scroll offset, farther ones
							// more.
							r.x += realOffsetX*r.distance*30f;
							if (rand.nextBoolean())
							{
								r.x = -r.x;
							}
							// life is 0 to 49; a value of 0 or 1 makes the ripple respawn on the
							// next tick, and alpha() returns 0 while maxLife is 0.
							r.life = rand.nextInt(50);
							r.maxLife = r.life;
							r.size = 1;
						}
					}
				}
			}
		}
		
		// sprites management
		synchronized (this)
		{
			if (sprites != null)
			{
				for (Sprite s : sprites)
				{
					if (s instanceof Flower)
					{
						if (!isVisible(s))
						{
							// A flower that left the view is moved to the getX(1f) side or to the
							// getX(0f) side less its width, chosen by whether realOffsetX is below
							// offsetX.
							if (realOffsetX < offsetX)
							{
								s.x = getX(1f, s.z, s.plane.width) + realOffsetX;
							}
							else
							{
								s.x = getX(0f, s.z, s.plane.width) - s.plane.width + realOffsetX;
							}
						}
					}
				}
			}
		}
	}
	
	public void draw(GL10 gl)
	{
		enableLandscapeDraw = false;
		super.draw(gl);
		// drawBuffer must run first: modifyWater copies the buffer texture it fills into the water
		// texture.
		drawBuffer(gl);
		modifyWater(gl);

		rippleBufferWater();
		// setSize builds both buffer planes together, and only with the framebuffer extension.
		if (buffer != null)
		{
			gl.glLoadIdentity();
			// The water plane is placed its own height below the horizon and rotated 180 degrees
			// about x, so it shows the scene upside down, tinted blue by the colour below.
			gl.glTranslatef(0, getY(reflectionsHorizonLevel, -4.95f, waterBuffer) - waterBuffer.height, -4.95f);
			gl.glRotatef(180, 1f, 0f, 0f);
			waterBuffer.setColor(.75f, .75f, .9f, 1f);
			waterBuffer.draw(gl);
			
			gl.glLoadIdentity();
			gl.glTranslatef(0, getY(reflectionsHorizonLevel, -4.95f, buffer), -4.95f);
			
			buffer.draw(gl);
		}
		// Foreground sprites come last, so they cover the water and never appear in the
		// reflection.
		drawForegroundSprites(gl);
	}
	
	public void checkChangedSettings(GL10 gl)
	{
		super.checkChangedSettings(gl);
		
		if (backgroundModel != s.backgroundModel)
		{
			loadBackground(gl);
		}
		
		// Flower images load only while flowerCount is positive, so flowerModels can stay stale
		// while no flowers are wanted.
		if (s.flowerCount > 0)
		{
			if (flowerModels != s.flowerModels)
			{
				loadFlowers(gl);
			}
		}
		
		if (foregroundModel != s.foregroundModel)
		{
			loadForeground(gl);
		}
		
		if (flowerSize != s.flowerSize)
		{
			setFlowerSize();
		}
		
		// Runs after loadFlowers in the same call, since plantFlowers needs flowersInitialized set
		// by it.
		if (flowerCount != s.flowerCount)
		{
			plantFlowers();
		}
		
		if (rippleCount != s.rippleCount)
		{
			setRippleCount();
		}

	}
	
	/**
	 * Only non-foreground sprites are drawn here, into the offscreen buffer, which is why they
	 * appear mirrored in the water.
	 */
	public void drawBackgroundSprites(GL10 gl)
	{
		synchronized (this)
		{
			for (Sprite s : sprites)
			{
				if (!s.foreground)
				{
					s.draw(gl);
				}
			}
		}
	}

	public void drawForegroundSprites(GL10 gl)
	{
		synchronized (this)
		{
			for (Sprite s : sprites)
			{
				if (s.foreground)
				{
					s.draw(gl);
				}
			}
		}
	}
	
	public void plantFlowers()
	{
		// flowerCount is updated only inside this check, so if no flower images loaded the
		// mismatch remains and planting retries on each settings check.
		if (flowersInitialized)
		{
			if (flowerCount != s.flowerCount)
			{
				flowerCount = s.flowerCount;
				removeSprites(Flower.class);
				synchronized (this)
				{
					for (int i = 0; i < s.flowerCount; i++)
					{
						Flower f = new Flower(this);
						// Depth is drawn from 4 to 8 and then negated, giving z between -8 and -4.
						f.z = fgStartDistance + (rand.nextFloat()*(fgEndDistance - fgStartDistance));
						f.z = -f.z;
						f.x = realOffsetX + (rand.nextFloat()*2f-1f)*f.z*aspect*VIEW_SLOPE;
						initFlower(f);
						sprites.add(f);
					}
					// Sorting by the sprites' natural ordering sets their draw order after new
					// flowers are added.
					Collections.sort(sprites);
				}
			}
		}
	}
	
	public void initFlower(Flower f)
	{
		f.generateRandomPlane();
		f.y = getY(0f, f.z, f.plane);
		// Sway amount is 3 to 6, offset 0 to 99 and speed 0.0004 to 0.0014.
		f.swayAmount = 3d + rand.nextDouble()*3d;
		f.swayOffset = rand.nextInt(100);
		f.swaySpeed = 0.0004d + rand.nextDouble()*0.001d;
	}
	
	public void drawClouds(GL10 gl)
	{
		boolean modelsChanged = false;
		if (s.highClouds)
		{
			// Planes are rebuilt when the model changes or are missing; cloudModels is recorded
			// only after a load, and a missing plane forces a reload either way.
			if (cloudModels != s.cloudModels || highClouds1 == null)
			{
				clearTextureIfPresent(gl, highClouds1);
				clearTextureIfPresent(gl, highClouds2);
				highClouds1 = new Plane(gl, h.getCloudImages(s.cloudModels)[0], this);
				highClouds2 = new Plane(gl, h.getCloudImages(s.cloudModels)[1], this);
				modelsChanged = true;
			}
			// ----- HIGH CLOUDS -----
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glLoadIdentity();
			gl.glTranslatef(-0f, 25, -30);
			gl.glRotatef(65, 1, 0, 0);
			gl.glTranslatef(cloudHigh1.x, -50, 0);
			highClouds1.setColor(highCloudFaderTop.r(), highCloudFaderTop.g(), highCloudFaderTop.b(), highCloudFaderTop.a());
			highClouds1.draw(gl);
			highClouds2.setColor(highCloudFaderBottom.r(), highCloudFaderBottom.g(), highCloudFaderBottom.b(), highCloudFaderBottom.a());
			highClouds2.draw(gl);
			// The same two planes are drawn a second time at cloudHigh2.x, reusing the colours set
			// in the first pass.
			gl.glLoadIdentity();
			gl.glTranslatef(-0f, 25, -30);
			gl.glRotatef(65, 1, 0, 0);
			gl.glTranslatef(cloudHigh2.x, -50, 0);
			highClouds1.draw(gl);
			highClouds2.draw(gl);
		}
		else
		{
			clearTextureIfPresent(gl, highClouds1);
			highClouds1 = null;
			clearTextureIfPresent(gl, highClouds2);
			highClouds2 = null;
		}

		if (s.lowClouds)
		{
			if (cloudModels != s.cloudModels || lowClouds == null)
			{
				clearTextureIfPresent(gl, lowClouds);
				lowClouds = new Plane(gl, h.getCloudImages(s.cloudModels)[2], this);
				modelsChanged = true;
			}
			// ----- LOW CLOUDS -----
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glLoadIdentity();
			gl.glTranslatef(0, 7, -30);
			gl.glRotatef(68, 1, 0, 0);
			gl.glRotatef(-20, 0, 0, 1);
			gl.glTranslatef(0, cloudLow1.y, 0);
			lowClouds.setColor(lowCloudFader.r(), lowCloudFader.g(), lowCloudFader.b(), lowCloudFader.a());
			lowClouds.draw(gl);
			gl.glLoadIdentity();
			gl.glTranslatef(0, 7, -30);
			gl.glRotatef(68, 1, 0, 0);
			gl.glRotatef(-20, 0, 0, 1);
			gl.glTranslatef(0, cloudLow2.y, 0);
			lowClouds.draw(gl);
		}
		else
		{
			clearTextureIfPresent(gl, lowClouds);
			lowClouds = null;
		}
		
		if (modelsChanged)
		{
			cloudModels = s.cloudModels;
		}
	}

	public void drawBuffer(GL10 gl)
	{
		// The buffer texture is attached to the framebuffer and drawn at bufferSize square;
		// afterwards the screen viewport and blend function are restored.
		if (frameBufferOES && buffer != null)
		{
			((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, myFBO.get(0));
			((GL11ExtensionPack) gl).glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, buffer.texture.textureId, 0);
			gl.glViewport(0, 0, bufferSize, bufferSize);

			gl.glClearColor(0, 0, 0, 1f);
			gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
			
			drawSky(gl);
			drawSun(gl);
			drawClouds(gl);
			
			drawBackgroundSprites(gl);
			
			((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
			gl.glViewport(0, 0, width, height);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glLoadIdentity();
		}
	}

	public void modifyWater(GL10 gl)
	{
		// Reuses the same framebuffer object, now with the water texture as its colour target.
		if (frameBufferOES && buffer != null)
		{
			((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, myFBO.get(0));
			((GL11ExtensionPack) gl).glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, waterBuffer.texture.textureId, 0);
			gl.glViewport(0, 0, bufferSize, bufferSize);

			synchronized (this)
			{
				// Cleared to transparent black.
				gl.glClearColor(0, 0, 0, 0);
				gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
				gl.glEnable(GL10.GL_DITHER);
				// Blending is off while copying the buffer, so its pixels overwrite the cleared
				// target unchanged; it is turned back on for the ripples.
				gl.glDisable(GL10.GL_BLEND);
				gl.glLoadIdentity();
				gl.glTranslatef(0, 0, -5);
				buffer.draw(gl);

				gl.glEnable(GL10.GL_BLEND);

				customModifyWater(gl);

				if (ripples != null)
				{
					Ripple r;
					for (int i = 0; i < ripples.length; i++)
					{
						r = ripples[i];
						gl.glLoadIdentity();
						gl.glTranslatef(r.x - realOffsetX*r.distance*30f, getY((r.distance*0.4f), -100f, .1f), -100f);
						// Example: distance 0.5 and size 10 give a quad 3 wide and 0.12 high;
						// tinted by skyFaderLow, it fades as life falls.
						rippleSquare.setSize(r.size*0.5f*(r.distance + 0.1f), 0.2f*(r.distance + 0.1f));
						rippleSquare.setColor(skyFaderLow.r(), skyFaderLow.g(), skyFaderLow.b(), 1f);
						rippleSquare.alpha = r.alpha();
						rippleSquare.draw(gl);
					}
				}				
			}

			((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
			gl.glViewport(0, 0, width, height);
		}
	}

	/**
	 * Hook called inside modifyWater after the buffer copy and before ripples; empty here.
	 */
	public void customModifyWater(GL10 gl)
	{
		
	}
	
	public void setSize(GL10 gl, int width, int height)
	{
		super.setSize(gl, width, height);

		// Portrait keeps factor at 1; landscape doubles the ratio, so 1920x1080 gives 1.78 and
		// then 3.56.
		factor = (float)width/(float)height;
		if (factor < 1f)
		{
			factor = 1f;
		}
		else
		{
			factor = factor*2f;
		}
		
		if (frameBufferOES)
		{
			// Both textures are rebuilt on the first call and on orientation change, freeing old
			// ones first.
			if (buffer == null || orientationChanged)
			{
				if (buffer != null)
				{
					clearTexture(gl, buffer.texture);
				}
				if (waterBuffer != null)
				{
					clearTexture(gl, waterBuffer.texture);
				}
				bufferSize = getMaxSize();
				if (bufferSize > 1024)
				{
					bufferSize = 1024;
				}
				// The planes are 4.15 units high and 4.15*aspect wide.
				float bufferWidth = 4.15f*aspect;
				float bufferHeight = 4.15f;
				Bitmap bmp = Bitmap.createBitmap(bufferSize, bufferSize, Bitmap.Config.ARGB_8888);
				buffer = new Plane(gl, bmp, bufferWidth, bufferHeight, 1, 1, false);
				// Same bitmap size but a 9 by 299 grid, so rippleBufferWater can bend the water
				// row by row.
				waterBuffer = new Plane(gl, bmp, bufferWidth, bufferHeight, 9, 299, false);
				buffOrig = waterBuffer.vertices.clone();
				buffOffsets = new float[(waterBuffer.cols + 1)*(waterBuffer.rows + 1)];
				bmp.recycle();
			}
		}
	}
	
	public void setOffset(float xOffset, float yOffset)
	{
		// Only scroll type 2 follows the launcher offset: xOffset 0.5 at speed 100 gives offsetX
		// 5.
		if (s.scrollType == 2)
		{
			offsetX = xOffset*10*(s.scrollSpeed/100f);
		}
	}
	
	public void setRippleCount()
	{
		// Before init rippleCount is left unchanged, so the mismatch makes checkChangedSettings
		// retry.
		if (initialized)
		{
			synchronized (this)
			{
				rippleCount = s.rippleCount;
				// Fresh ripples start with life 0 and so respawn on the next tick.
				ripples = new Ripple[rippleCount];
				for (int i = 0; i < ripples.length; i++)
				{
					ripples[i] = new Ripple();
				}
			}
		}
	}
	
	public void swipe(float x, float y)
	{
		// Only scroll type 1 follows swipes.
		if (s.scrollType == 1)
		{
			offsetX -= x*.01f*(s.scrollSpeed/100f);
		}
	}

	public void loadBackground(GL10 gl)
	{
		// Recorded before loading, so a failed load is not retried for the same id.
		backgroundModel = s.backgroundModel;
		
		drawables.clear(gl, backgroundClass);
		Image img = h.getBackgroundImageFromId(s.backgroundModel);
		Bitmap bmp = null;
		if (img != null)
		{
			if (Util.isEmpty(img.filePath))
			{
				if (img.resourceId > 0)
				{
					// Loads from a resource id only when no file path is set and the id is
					// positive.
					bmp = loadBitmap(img.resourceId, -2, img.config);
				}
			}
			else
			{
				bmp = loadBitmap(img.filePath, -2, img.config);
			}
			if (bmp != null)
			{
				drawables.add(backgroundClass, new Plane(gl, bmp, img.width, img.height, 1, 1));
				bmp.recycle();
				backgroundModel = s.backgroundModel;
				initBackground();
			}
			else
			{
				// the image could not be loaded, fall back to the default
				s.backgroundModel = context.getResources().getInteger(R.integer.BackgroundModelDefault);
			}
		}
		
	}
	
	public void loadForeground(GL10 gl)
	{
		foregroundModel = s.foregroundModel;
		drawables.clear(gl, Grass.class);
		removeSprites(Grass.class);
		Image img = h.getForegroundImage(s.foregroundModel);
		if (img != null)
		{
			Grass g = new Grass(this, new Plane(gl, img, this));
			g.generateRandomPlane();
			// Grass sits at -fgStartDistance, the nearest flower depth.
			g.z = -fgStartDistance;
			g.y = getY(0f, g.z, g.plane);
			synchronized (this)
			{
				sprites.add(g);
			}
		}
	}

	public void loadFlowers(GL10 gl)
	{
		// Becomes true only if at least one flower image is returned.
		flowersInitialized = false;
		flowerModels = s.flowerModels;
		drawables.clear(gl, Flower.class);
		Image[] imgs = h.getFlowerImages(s.flowerModels);
		for (int i = 0; i < imgs.length; i++)
		{
			flowersInitialized = true;
			drawables.add(Flower.class, new Plane(gl, imgs[i], this));
		}
		synchronized (this)
		{
			// s here is the loop sprite, shadowing the settings field.
			for (Sprite s : sprites)
			{
				if (s instanceof Flower)
				{
					initFlower((Flower)s);
				}
			}
		}
	}
	
	public void setFlowerSize()
	{
		flowerSize = s.flowerSize;
		synchronized (this)
		{
			for (Plane p : drawables.getPlanes(Flower.class))
			{
				// Scale is 0.5 + flowerSize/100: 50 keeps the original size and 100 gives 1.5
				// times.
				p.setSize(p.origWidth*0.5f + p.origWidth*(s.flowerSize/100f), p.origHeight*.5f + p.origHeight*(s.flowerSize/100f));
			}
		}
	}

	public void initBackground()
	{
		removeSprites(Background.class);
		try
		{
			// Any exception is printed and no background sprite is added.
			Background bg = backgroundClass.newInstance();
			bg.registerEngine(this);
			bg.generateRandomPlane();
			bg.init();
			// Hook for subclasses after init and before the sprite is added; empty here.
			customInitBackground(bg);
			synchronized (this)
			{
				sprites.add(bg);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void customInitBackground(Background bg)
	{
		
	}

	public class Ripple
	{
		public Ripple()
		{
			
		}

		public float x;
		public float y;
		public float life = 0;
		public float maxLife = 0;
		public float size;
		public float distance;

		public float alpha()
		{
			// Returns life/maxLife, fading from 1 toward 0, or 0 while maxLife is 0.
			if (maxLife > 0)
			{
				return (life/maxLife);
			}
			return 0;
		}
	}
	
}
