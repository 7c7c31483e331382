package com.fenrovo.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Base of the engines, and the renderer a GLSurfaceView runs: the camera sits at the origin and
 * looks down -z with a 45 degree vertical field, so the view's half height at depth d is d * 0.415
 * and its half width d * aspect * 0.415.
 */
public class OpenGLEngine implements GLSurfaceView.Renderer
{
	public static final float VIEW_SLOPE = .415f;
	private static final float NEAR = .1f;
	private static final float FAR = 1000f;

	public Context context;
	public int width;
	public int height;
	public float aspect;
	/** Frames of 1/60 s that the last tick covered. */
	public float tf;
	/** Milliseconds since start. */
	public long millis;
	public Random rand = new Random();
	public boolean initialized;
	public boolean orientationChanged;
	public float realOffsetX;
	public float offsetX;
	public List<Sprite> sprites = new ArrayList<Sprite>();
	public Drawables drawables = new Drawables();
	public boolean frameBufferOES;
	public IntBuffer myFBO;
	private int maxSize;
	private long startTime;

	public void start(Context context)
	{
		this.context = context;
		startTime = System.nanoTime()/1000000;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		init(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		setSize(gl, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		checkChangedSettings(gl);
		draw(gl);
	}

	public void init(GL10 gl)
	{
		initialized = true;
		int[] size = new int[1];
		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, size, 0);
		maxSize = size[0];
		String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		frameBufferOES = extensions != null && extensions.contains("GL_OES_framebuffer_object");
		if (frameBufferOES)
		{
			myFBO = IntBuffer.allocate(1);
			((GL11ExtensionPack) gl).glGenFramebuffersOES(1, myFBO);
		}
	}

	public void tick()
	{
		long now = System.nanoTime()/1000000 - startTime;
		tf = (now - millis)/(1000f/60f);
		millis = now;
		realOffsetX += (offsetX - realOffsetX)*Math.min(1f, tf*.1f);
		synchronized (this)
		{
			for (Sprite s : sprites)
			{
				s.tick();
			}
		}
	}

	public void draw(GL10 gl)
	{
		gl.glClearColor(0, 0, 0, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * Runs before each frame; subclasses apply settings that changed here, on the GL thread.
	 */
	public void checkChangedSettings(GL10 gl)
	{
	}

	public void setSize(GL10 gl, int width, int height)
	{
		orientationChanged = (width > height) != (this.width > this.height);
		this.width = width;
		this.height = height;
		aspect = (float)width/height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		float top = NEAR*VIEW_SLOPE;
		gl.glFrustumf(-top*aspect, top*aspect, -top, top, NEAR, FAR);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * Subclasses keep their typed settings here.
	 */
	public void registerSettings(OpenGLSettings ogls)
	{
	}

	public void setOffset(float xOffset, float yOffset)
	{
	}

	public void swipe(float x, float y)
	{
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	/**
	 * The x of a plane w wide whose left edge is at fraction p across the view at depth |z|.
	 */
	public float getX(float p, float z, float w)
	{
		return (2*p - 1)*Math.abs(z)*aspect*VIEW_SLOPE + w/2;
	}

	public float getX(float p, float z, Plane plane)
	{
		return getX(p, z, plane.width);
	}

	/**
	 * The y of a plane h high whose bottom edge is at fraction p up the view at depth |z|.
	 */
	public float getY(float p, float z, float h)
	{
		return (2*p - 1)*Math.abs(z)*VIEW_SLOPE + h/2;
	}

	public float getY(float p, float z, Plane plane)
	{
		return getY(p, z, plane.height);
	}

	/**
	 * Draws the sprite's plane at its place less the camera offset, repeated side by side until
	 * the view is covered at its depth.
	 */
	public void fillDraw(GL10 gl, Sprite s)
	{
		float w = s.plane.width;
		float halfView = Math.abs(s.z)*aspect*VIEW_SLOPE;
		float x = s.x - realOffsetX;
		// move back to the copy that covers the left edge
		x -= (float)Math.ceil((x + halfView - w/2)/w)*w;
		for (; w > 0 && x - w/2 < halfView; x += w)
		{
			gl.glLoadIdentity();
			gl.glTranslatef(x, s.y, s.z);
			s.plane.draw(gl);
		}
	}

	public boolean isVisible(Sprite s)
	{
		return Math.abs(s.x - realOffsetX) - s.plane.width/2 < Math.abs(s.z)*aspect*VIEW_SLOPE;
	}

	public void removeSprites(Class<? extends Sprite> type)
	{
		synchronized (this)
		{
			sprites.removeIf(type::isInstance);
		}
	}

	public void clearTexture(GL10 gl, Texture texture)
	{
		gl.glDeleteTextures(1, new int[] {texture.textureId}, 0);
	}

	public void clearTextureIfPresent(GL10 gl, Plane plane)
	{
		if (plane != null)
		{
			clearTexture(gl, plane.texture);
		}
	}

	/**
	 * size > 0 limits the longer side to size pixels, any other size to the GL's maximum texture
	 * size. Null when the resource can't be decoded.
	 */
	public Bitmap loadBitmap(int resId, int size, Bitmap.Config config)
	{
		return fit(BitmapFactory.decodeResource(context.getResources(), resId, options(config)), size);
	}

	/**
	 * Loads a file of the app's files folder, as loadBitmap(int, int, Bitmap.Config) does.
	 */
	public Bitmap loadBitmap(String path, int size, Bitmap.Config config)
	{
		return fit(BitmapFactory.decodeFile(context.getFileStreamPath(path).getPath(), options(config)), size);
	}

	private BitmapFactory.Options options(Bitmap.Config config)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = config;
		o.inScaled = false;
		return o;
	}

	private Bitmap fit(Bitmap bmp, int size)
	{
		int limit = size > 0 ? size : maxSize;
		int longer = bmp == null ? 0 : Math.max(bmp.getWidth(), bmp.getHeight());
		if (limit <= 0 || longer <= limit)
		{
			return bmp;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, bmp.getWidth()*limit/longer, bmp.getHeight()*limit/longer, true);
		bmp.recycle();
		return scaled;
	}

	/**
	 * The planes kept for each sprite class.
	 */
	public class Drawables
	{
		private final Map<Class<?>, List<Plane>> planes = new HashMap<Class<?>, List<Plane>>();

		public synchronized void add(Class<?> type, Plane plane)
		{
			getPlanes(type).add(plane);
		}

		public synchronized List<Plane> getPlanes(Class<?> type)
		{
			return planes.computeIfAbsent(type, k -> new ArrayList<Plane>());
		}

		/**
		 * Forgets the class's planes and frees their textures.
		 */
		public synchronized void clear(GL10 gl, Class<?> type)
		{
			for (Plane p : getPlanes(type))
			{
				clearTexture(gl, p.texture);
			}
			planes.remove(type);
		}
	}
}
