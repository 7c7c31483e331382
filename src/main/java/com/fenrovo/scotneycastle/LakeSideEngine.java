/*
 * Renders a lakeside landscape with OpenGL ES. The sky, moon, sun, clouds, castle and birds are
 * drawn into an offscreen texture, which is then shown twice: upright, and flipped and rippled as
 * the lake's reflection. When the framebuffer extension exists, setSize builds the two offscreen
 * planes. Each frame, drawBuffer renders the scene into one plane, modifyWater copies it into the
 * other with ripple marks, and draw warps that mesh before compositing both under the grass. tick
 * ages the ripples that setParticleCount allocates, and both hold the engine's monitor, as the
 * offscreen passes do. Without the extension, draw adds only the grass on top of the base draw.
 */
package com.fenrovo.scotneycastle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.fenrovo.landscapewallpaper.LandscapeEngine;
import com.fenrovo.landscapewallpaper.Snow;
import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Settings;
import com.fenrovo.opengl.Square;
import com.zenmevia.game.Util;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class LakeSideEngine extends LandscapeEngine {
	public Image imgBackground;
	public Image imgGrass;

	/**
	 * Stays null until setSize runs with the framebuffer extension, and every offscreen and
	 * reflection step tests it.
	 */
	public Plane buffer;
	public Plane waterBuffer;
	public Plane background;
	public Plane grass;
	public Plane water;
	public Plane waterMod;
	public float[] orig;
	public float[] offsets;
	/**
	 * The undisplaced vertex coordinates of waterBuffer, three floats per vertex. Each frame's
	 * waves are computed from these, so displacement never accumulates.
	 */
	public float[] buffOrig;
	public float[] buffOffsets;
	public CustomSettings cs;
	public Snow snowFlakes;
	@Override
	public void start(Context context) {
		super.start(context);
		birdsMaxY = 0.6f;
		birdsMinY = 0.2f;
		setSettings(new CustomSettings(this.context));
	}

	@Override
	public void setSettings(Settings settings){
		super.setSettings(settings);
		// Any settings object passed here must be a CustomSettings, or this cast throws
		// ClassCastException.
		cs = (CustomSettings)this.settings;
	}

	public boolean frameBufferOES;
	public boolean npotTextures;
	public IntBuffer myFBO;

	@Override
	public void init(GL10 gl){
		// Runs once. It creates the ripples and probes the extension string, makes one framebuffer
		// name when the extension exists, and builds the background and grass planes before the
		// base init.
		if (!initialized){
			setParticleCount(cs.particleCount);
			rippleSquare = new Square(1,1);
			frameBufferOES = gl.glGetString(GL10.GL_EXTENSIONS).contains("GL_OES_framebuffer_object");
			npotTextures = gl.glGetString(GL10.GL_EXTENSIONS).contains("GL_OES_texture_npot");
			Log.d("lakeside",gl.glGetString(GL10.GL_EXTENSIONS));
			Log.d("lakeside","NPOT: "+npotTextures);

			if (frameBufferOES){

				myFBO = IntBuffer.allocate(1);

				((GL11ExtensionPack) gl).glGenFramebuffersOES(1, myFBO);
			} else if (context instanceof GLActivity ){
				((GLActivity) context).handler.post(new Runnable(){
					@Override
					public void run() {

					}
				});
			}

			imgBackground = new Image(0,0,R.drawable.castle,1f,0.5f);
			imgGrass = new Image(0,0,R.drawable.grass,1f,1f);

			Bitmap bmp = loadBitmap(imgBackground.resourceId, -2, 
					Bitmap.Config.ARGB_4444);
			background = new Plane(gl,bmp,imgBackground.width*50,
					imgBackground.height*50,1,1);
			bmp.recycle();

			bmp = loadBitmap(imgGrass.resourceId, -2, 
					Bitmap.Config.ARGB_4444);
			grass = new Plane(gl,bmp,imgGrass.width*20,
					imgGrass.height*20,1,1);
			bmp.recycle();
			super.init(gl);
		}
	}

	/**
	 * Tint for the castle and grass. It is black in silhouette mode and white for timer values
	 * from 39,600,000 to 54,000,000. Otherwise it is the day fader's color blended with white by
	 * Util.colorTransition at 0.2.
	 */
	public int color;



	// Displaces the upper rows of the reflected water mesh to animate waves.
	public void rippleBufferWater(){
		// Only the first 42% of rows wave: for example, 100 rows gives rippleEnd 42, so rows 0 to
		// 41 move.
		int rippleEnd = (int)(waterBuffer.rows*0.42f);
		for (int i = 0; i < rippleEnd; i++){
			// Goes from 1 at row 0 to 0 at row rippleEnd-1, so the amplitude (1-deltaRowFactor)
			// grows from nothing to full across the waved rows.
			float deltaRowFactor = 1-(float)i/(rippleEnd-1);
			boolean switchMod = false;
			for (int j = 0; j < waterBuffer.cols+1; j++){
				int index = i*(waterBuffer.cols+1)+j;
				buffOffsets[index] = (float)(
						Math.sin((float)(counter+((float)i*(2.3f*deltaRowFactor)))/3.4f)*(1.3f*(cs.waveSize/100f)))
								*(1-deltaRowFactor);
				float x = (float)i*(0.034f);
				float max = ((float)(rippleEnd)*(0.034f))-x;
				// Horizontal sway, whose phase depends on counter and the row's distance from
				// rippleEnd. The full amplitude is 0.05*waveSize/100, so the default 30 gives
				// 0.015.
				float offsX = (float)Math.sin(((float)counter/4f)+(max*max)*(0.5f*max))
						*(0.05f*(cs.waveSize/100f)*(1-deltaRowFactor));
				// Y always shifts by -offsX, while X alternates sign between neighbouring columns
				// through switchMod, so adjacent vertices move apart and back together.
				waterBuffer.vertices[(index*3)+1] = buffOrig[(index*3)+1]-offsX;
				if (switchMod){
					waterBuffer.vertices[(index*3)] = buffOrig[(index*3)]+offsX;	
				} else {
					waterBuffer.vertices[(index*3)] = buffOrig[(index*3)]-offsX;
				}
				if (switchMod){
					switchMod = false;
				} else {
					switchMod = true;
				}
			}
		}
		waterBuffer.copyVerticesToBuffer();
	}

	public Ripple[] ripples;
	@Override
	public void tick() {
		super.tick();
		synchronized(this){
			for (Ripple ripple:ripples){
				if (ripple != null){
					// A live ripple loses one life and widens by one unit per tick.
					if (ripple.life > 1){
						ripple.life--;
						ripple.size += 1f;
					} else {
						// Respawns at x in [-30,30) and y in (-44,-25]. If y lies above -30, a
						// coin flip can move it down to (-44,-39].
						ripple.x = (rand.nextFloat()*60-30);
						ripple.y = (rand.nextFloat()*-19f-25);
						if (rand.nextBoolean() && ripple.y > -30){
							ripple.y = (rand.nextFloat()*-5f-39);
						}
						
						
						// life is 0 to 49, and maxLife keeps it for fading. A life of 0 or 1
						// respawns again on the next tick.
						ripple.life = rand.nextInt(50);
						ripple.maxLife = ripple.life;
						ripple.size = 1;
					}						
				}
			}
		}
	}

	@Override
	public void draw(GL10 gl) {
		enableLandscapeDraw = false;
		super.draw(gl);

		color = Color.BLACK;
		if (!cs.silhouette){
			if (timer >= 39600000 && timer <= 54000000){
				color = Color.WHITE;
			}	else {
				color = Util.colorTransition(
						dayFader3.interval.getColor(),
						Color.WHITE, 0.2f);
			}
		}

		// The order is needed: the scene must be in buffer's texture before modifyWater copies it
		// into waterBuffer's texture, and both must be done before the planes are drawn.
		drawBuffer(gl);
		modifyWater(gl);
		// setSize builds both buffer planes together, and only with the framebuffer extension.
		if (buffer != null){
			rippleBufferWater();
			
			// The reflection is flipped 180 degrees about X. Portrait and landscape use different
			// offsets and depths.
			gl.glLoadIdentity();
			if (!landscapeMode){
				gl.glTranslatef(0f,-1.2f,-2.4f);
			} else {
				gl.glTranslatef(0f,-2.4f,-4.6f);
			}
			gl.glRotatef(180.0f, 1.0f, 0f,0f);
			
			waterBuffer.setColor(0.75f, 0.75f, 0.9f, 1f);
			waterBuffer.draw(gl);

			gl.glLoadIdentity();
			if (!landscapeMode){
				gl.glTranslatef(0f,0.8f,-2.4f);
			} else {
				gl.glTranslatef(0f,1.6f,-4.6f);
			}
			buffer.draw(gl);
		}

		gl.glLoadIdentity();
		// Grass is drawn last, so it overlays both the scene and its reflection.
		gl.glTranslatef(getX(0,50f,grass), 
				getY(0,50f,grass),-50f);
		grass.setColor(color);
		grass.draw(gl);

	}
	@Override
	public void drawClouds(GL10 gl){
		highCloudFader.setValue(timer);
		if (cs.highClouds){
			gl.glLoadIdentity();
			// The same high-cloud plane is drawn twice, tilted 66 degrees about X and shifted by
			// highClouds1.x and highClouds2.x.
			gl.glTranslatef(0f, 5f, -30f);
			gl.glRotatef(66, 1, 0, 0);
			gl.glTranslatef(highClouds1.x, -50f, 0);
			highClouds.setColor(highCloudFader.interval.red,
					highCloudFader.interval.green, highCloudFader.interval.blue,
					highCloudFader.interval.alpha);
			highClouds.draw(gl);

			gl.glLoadIdentity();
			gl.glTranslatef(-0f, 5f, -30f);
			gl.glRotatef(66, 1, 0, 0);
			gl.glTranslatef(highClouds2.x, -50f, 0);
			highClouds.setColor(highCloudFader.interval.red,
					highCloudFader.interval.green, highCloudFader.interval.blue,
					highCloudFader.interval.alpha);
			highClouds.draw(gl);
		}
		if (cs.lowClouds){
			// Premultiplied-alpha blending for the low clouds. It stays in effect after this
			// method returns.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glLoadIdentity();
			gl.glTranslatef(10.0f, -1f, -30f);
			gl.glRotatef(65, 1, 0, 0);
			gl.glRotatef(-20, 0, 0, 1);
			gl.glTranslatef(10.0f, lowClouds1.y, 0);
			lowCloudFader.setValue(timer);
			lowClouds.setColor(lowCloudFader.interval.red,
					lowCloudFader.interval.green, lowCloudFader.interval.blue,
					lowCloudFader.interval.alpha);
			lowClouds.draw(gl);
			
			gl.glLoadIdentity();
			gl.glTranslatef(10.0f, -1f, -30f);
			gl.glRotatef(65, 1, 0, 0);
			gl.glRotatef(-20, 0, 0, 1);
			gl.glTranslatef(10.0f, lowClouds2.y, 0);
			lowClouds.setColor(lowCloudFader.interval.red,
					lowCloudFader.interval.green, lowCloudFader.interval.blue,
					lowCloudFader.interval.alpha);
			lowClouds.draw(gl);
		}
	}
	/**
	 * Side length in pixels of the square offscreen textures: getMaxSize() capped at 1024.
	 */
	public int bufferSize;
	
	/**
	 * Width divided by height, raised to 1 in portrait and doubled otherwise. For example,
	 * 1280x720 gives 1.78 and then 3.56, while 720x1280 gives 1.
	 */
	public float factor;
	public void drawBuffer(GL10 gl){
		if (frameBufferOES){
			if (buffer != null){
				((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, myFBO.get(0));
				((GL11ExtensionPack) gl).glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 
						GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, buffer.texture.textureId, 0);



				gl.glViewport(0, 0, bufferSize, bufferSize);

				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glPushMatrix();
				gl.glLoadIdentity();

				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glPushMatrix();
				gl.glLoadIdentity();
				gl.glPopMatrix();

				gl.glMatrixMode(GL10.GL_MODELVIEW);  
				gl.glPopMatrix();

				// Fits the screen's shape inside the square texture. With bufferSize 1024 on
				// 1280x720 this gives 0.8, so the viewport is 1024x576 at y offset 224.
				float factor = (float)bufferSize/(float)Math.max(this.width, this.height);
				int w = (int)(this.width*factor);
				int h = (int)(this.height*factor);


				gl.glViewport((int)((bufferSize-w)/2f), (int)((bufferSize-h)/2f), 
						w, h);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);


				gl.glClearColor(0.0f,0.0f,0.0f,0);
				
				// Holds the engine's monitor, as tick and setParticleCount do, for the whole
				// offscreen scene.
				synchronized (this){

					gl.glClear(GL10.GL_COLOR_BUFFER_BIT|
							GL10.GL_DEPTH_BUFFER_BIT); 
					

					gl.glEnable(GL10.GL_DITHER);
					// The sky square is drawn with blending off, so it fully overwrites the
					// cleared texture. Its width grows with this.factor, while its height stays
					// fixed.
					gl.glDisable(GL10.GL_BLEND);
					
					gl.glLoadIdentity();
					gl.glTranslatef(0f,-60.0f,-380f);
					square.setSize(220f*this.factor,  195f);
					square.draw(gl);

					gl.glEnable(GL10.GL_BLEND);
					gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
					if (ls.moonSize > 0){
						// The moon is blended additively, and the normal blend is restored
						// afterwards.
						gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
						gl.glLoadIdentity();
						gl.glTranslatef(ls.moonHorizontal-100, ls.moonVertical-150, -370);
						// Alpha is |timer-43,200,000|/43,200,000: it is 0 at that midpoint and 1
						// at timer 0 or at twice the midpoint.
						float moonAlpha = (Math.abs(timer-4.32E07f)/4.32E07f); 
						moon.setColor(1.0f,0.95f, 0.6f, moonAlpha);
						moon.draw(gl);
						gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
					}
					drawSun(gl);
					drawClouds(gl);

					// Lower distance values enlarge the castle: 100 adds nothing and 0 adds 50 to
					// the scale factor.
					float distanceModifier = (1-((float)cs.distance/100f))*50f;
					background.setSize((50f*aspect*0.83f+distanceModifier)*imgBackground.width, 
							(50f*aspect*0.83f+distanceModifier)*imgBackground.height);
					background.setColor(color);
					gl.glLoadIdentity();
					gl.glTranslatef(0f,getY(0,50f,background),-50f);
					background.draw(gl);
	
					drawBirds(gl);
				}

				((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
				// Framebuffer 0 is the screen again, so the viewport goes back to full size.
				gl.glViewport(0, 0, this.width, this.height);

				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glLoadIdentity();

				gl.glViewport(0, 0, this.width, this.height);

			}

		}
	}
	public void modifyWater(GL10 gl){
		// Copies buffer into waterBuffer's texture, then stamps each ripple on top as a thin quad.
		if (frameBufferOES){
			if (buffer != null){
				((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, myFBO.get(0));
				((GL11ExtensionPack) gl).glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 
						GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, waterBuffer.texture.textureId, 0);



				gl.glViewport(0, 0, bufferSize, bufferSize);

				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glPushMatrix();
				gl.glLoadIdentity();

				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glPushMatrix();
				gl.glLoadIdentity();
				gl.glPopMatrix();

				gl.glMatrixMode(GL10.GL_MODELVIEW);  
				gl.glPopMatrix();

				float factor = (float)bufferSize/(float)Math.max(this.width, this.height);
				int w = (int)(this.width*factor);
				int h = (int)(this.height*factor);


				gl.glViewport((int)((bufferSize-w)/2f), (int)((bufferSize-h)/2f), 
						w, h);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				// Ripples are read under the same monitor that setParticleCount replaces them
				// under.
				synchronized (this){
					gl.glClearColor(0.0f, 0.0f, 0.0f, 0f);
					gl.glClear(GL10.GL_COLOR_BUFFER_BIT|
							GL10.GL_DEPTH_BUFFER_BIT); 



					gl.glEnable(GL10.GL_DITHER);
					gl.glDisable(GL10.GL_BLEND);

					gl.glLoadIdentity();
					if (landscapeMode){
						gl.glTranslatef(0f, 0f, -4.8f);
					}else{
						gl.glTranslatef(0f, 0f, -2.4f);	
					}
					buffer.draw(gl);

					gl.glEnable(GL10.GL_BLEND);
					for (Ripple ripple:ripples){
						gl.glLoadIdentity();
						gl.glTranslatef(ripple.x, ripple.y, -100f);
						// The quad widens by 0.1 per size unit at a constant height of 0.1. It
						// takes the day fader's tint and fades as life runs out; a fresh ripple
						// with maxLife 0 gets alpha 0.
						rippleSquare.setSize(ripple.size*0.1f, 0.1f);
						rippleSquare.setColor(
								dayFader2.interval.red, 
								dayFader2.interval.green, 
								dayFader2.interval.blue,
								1f);
						rippleSquare.alpha = ripple.alpha();
						rippleSquare.draw(gl);
					}
				}
				((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
				gl.glViewport(0, 0, this.width, this.height);

				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glLoadIdentity();
				if (landscapeMode){
					gl.glTranslatef(0f, 0f, -1.2f);
				}else{
					gl.glTranslatef(0f, 0f, -2.4f);	
				}
				gl.glViewport(0, 0, this.width, this.height);

			}

		}

	}
	public boolean loadBg;

	@Override
	public void setSize(GL10 gl, int w, int h) {
		loadBg = true;
		super.setSize(gl, w, h);
		factor = (float)w/(float)h;
		if (factor<1){
			factor = 1;
		} else {
			factor *= 2;
		}
		// The old offscreen textures are cleared before the planes are rebuilt for the new size.
		if (buffer!=null){
			clearTexture(gl, buffer.texture);
		}
		if (waterBuffer!=null){
			clearTexture(gl, waterBuffer.texture);
		}
		bufferSize = getMaxSize();
		if (bufferSize > 1024){
			bufferSize = 1024;
		}
		// Without the extension, buffer stays null, which turns off every offscreen and reflection
		// step.
		if (frameBufferOES){
			Bitmap bmp = Bitmap.createBitmap(bufferSize, bufferSize, 
					Bitmap.Config.ARGB_8888);
			buffer = new Plane(gl,bmp,2*factor,2*factor,1,1,false);
			// Both planes are built from one blank square bitmap. waterBuffer gets a 9 by 299 grid
			// so the waves have vertices to move.
			waterBuffer = new Plane(gl,bmp,2*factor,2*factor,9,299,false);

			// Snapshot taken right after construction; rippleBufferWater offsets from it each
			// frame.
			buffOrig = waterBuffer.vertices.clone();
			buffOffsets = new float[(waterBuffer.cols+1)*(waterBuffer.rows+1)];
			bmp.recycle();
		}
	}


	@Override
	public void loadSettings() {
		super.loadSettings();
	}

	@Override
	public void applySettings(){
		super.applySettings();
		// Rebuilds the ripples so a changed particle count takes effect, discarding all old
		// ripples.
		setParticleCount(cs.particleCount);
	}

	@Override
	public void setOffset(float xOffset, float yOffset) {
		super.setOffset(xOffset, yOffset);
		if (snowFlakes != null){
			snowFlakes.offset(xOffset);
		}
	}
	public Square rippleSquare;
	@Override
	public void setParticleCount(int particleCount){
		// Swaps the array under the lock so tick and modifyWater never iterate a half-built one.
		// New ripples start with life 0 and respawn on the next tick.
		synchronized(this){
			this.ripples = new Ripple[particleCount];
			for (int i = 0; i < ripples.length; i++){
				ripples[i] = new Ripple();
			}			
		}
	}

}
