/*
 * Decodes an image resource into a bitmap and uploads it as one OpenGL 2D texture at construction.
 * The generated name is kept in textures[0], which objects bind when drawing, so construction
 * needs a current GL context.
 */
package com.dravenex.loveandpeacelwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class rascTexture
{
    protected Context context;
    protected GL10 gl;
    protected int[] textures = new int[1];

    rascTexture(GL10 gl, Context context, int resource)
    {
        this.gl = gl;
        this.context = context;
        loadTexture(gl, context, resource);
    }

    public void loadTexture(GL10 gl, Context context, int resource)
    {
        InputStream is = context.getResources().openRawResource(resource);
        Bitmap bitmap;

        try {
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        // Minification picks the nearest texel while magnification interpolates linearly. No
        // mipmaps are made.
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // texImage2D has already copied the pixels into GL, so the bitmap's memory can be freed at
        // once.
        bitmap.recycle();
    }
}
