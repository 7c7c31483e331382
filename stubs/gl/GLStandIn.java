// Stand-in for a GL driver, which these machines lack: a GL10 (also GL11 and GL11ExtensionPack)
// that draws nothing and counts its calls by name. It answers GL_EXTENSIONS with `extensions`
// (GL_OES_framebuffer_object), GL_MAX_TEXTURE_SIZE with 2048, and each glGen* with new ids.
package gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class GLStandIn implements InvocationHandler
{
	public static final int MAX_TEXTURE_SIZE = 2048;
	public String extensions = "GL_OES_framebuffer_object";

	/** Calls made, by method name. */
	public final Map<String, Integer> calls = new TreeMap<String, Integer>();
	public final GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class, GL11.class, GL11ExtensionPack.class}, this);
	private int lastId;

	public synchronized int count(String name)
	{
		return calls.getOrDefault(name, 0);
	}

	@Override
	public synchronized Object invoke(Object proxy, Method m, Object[] args)
	{
		String name = m.getName();
		if (m.getDeclaringClass() == Object.class)
		{
			return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "GLStandIn" + calls;
		}
		calls.merge(name, 1, Integer::sum);
		if (name.equals("glGetString"))
		{
			return (Integer)args[0] == GL10.GL_EXTENSIONS ? extensions : "GL stand-in";
		}
		if (name.equals("glGetIntegerv") && (Integer)args[0] == GL10.GL_MAX_TEXTURE_SIZE)
		{
			put(args, 0, MAX_TEXTURE_SIZE);
		}
		else if (name.startsWith("glGen"))
		{
			for (int i = 0; i < (Integer)args[0]; i++)
			{
				put(args, i, ++lastId);
			}
		}
		Class<?> r = m.getReturnType();
		return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
	}

	/** Writes the i-th value of the call's out parameter, an int[] with offset or an IntBuffer. */
	private static void put(Object[] args, int i, int value)
	{
		if (args[1] instanceof int[])
		{
			((int[])args[1])[(Integer)args[2] + i] = value;
		}
		else
		{
			((IntBuffer)args[1]).put(((IntBuffer)args[1]).position() + i, value);
		}
	}
}
