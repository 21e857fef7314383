package com.dravenex.loveandpeacelwp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL10 that GLSurfaceView's GL thread gets from EGL on a phone: there is no GPU
 * here. It draws nothing; it records each call with its arguments, and glGenTextures fills its
 * array with new texture names.
 */
public class GL10Stub implements InvocationHandler
{
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);
    private final List<Object[]> calls = new ArrayList<Object[]>();
    private final List<String> names = new ArrayList<String>();
    private int lastTexture;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception
    {
        if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);

        names.add(method.getName());
        calls.add(args);
        if (method.getName().equals("glGenTextures")) {
            for (int i = 0; i < (Integer) args[0]; i++) ((int[]) args[1])[(Integer) args[2] + i] = ++lastTexture;
        }
        return null;
    }

    /**
     * The arguments of each call of that name, in order.
     */
    public List<Object[]> calls(String name)
    {
        List<Object[]> found = new ArrayList<Object[]>();
        for (int i = 0; i < names.size(); i++) if (names.get(i).equals(name)) found.add(calls.get(i));
        return found;
    }

    public void clear()
    {
        names.clear();
        calls.clear();
    }
}
