/*
 * Stores an eye point and a look-at target, both starting at the origin, and applies them as a
 * view transform with +Y up.
 */
package com.dravenex.loveandpeacelwp;

import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL10;

public class rascCamera
{
    protected float eye_x, eye_y, eye_z;
    protected float look_x, look_y, look_z;

    rascCamera()
    {
        eye_x = eye_y = eye_z = 0;
        look_x = look_y = look_z = 0;
    }

    public void look(GL10 gl)
    {
        GLU.gluLookAt(gl, eye_x, eye_y, eye_z, look_x, look_y, look_z, 0, 1, 0);
    }
}
