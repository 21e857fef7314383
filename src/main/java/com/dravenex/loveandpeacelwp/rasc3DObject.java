/*
 * Base for a mesh that is either textured or coloured per vertex, with its own position, rotation,
 * scale and fade. Subclasses fill vertices and indices, then call adjustData to copy them into
 * native buffers. draw renders from those buffers under the object's transform, so adjustData must
 * run first. run adds each per-frame delta to its matching value.
 */
package com.dravenex.loveandpeacelwp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public abstract class rasc3DObject
{
    protected List<rasc3DVertex> vertices;
    protected List<Short> indices;

    protected rascTexture texture;

    /**
     * Position in world units, rotation in degrees about each axis, and per-axis scale factors,
     * all read by draw.
     */
    protected float x, y, z;
    protected float angle_x, angle_y, angle_z;
    protected float scale_x, scale_y, scale_z;

    /**
     * Per-frame increments that run adds to the matching position, angle and scale. They start at
     * zero, so an object stays still until they are set.
     */
    protected float dx, dy, dz;
    protected float angle_dx, angle_dy, angle_dz;
    protected float scale_dx, scale_dy, scale_dz;

    /**
     * Opacity applied to textured drawing. run adds dalpha each frame and clamps the result to
     * 0..1.
     */
    protected float alpha;
    protected float dalpha;

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private FloatBuffer mColorBuffer;
    private ShortBuffer indexBuffer;

    rasc3DObject(rascTexture texture)
    {
        this.texture = texture;

        vertices = new ArrayList<rasc3DVertex>();
        indices = new ArrayList<Short>();

        x = y = z = 0;
        angle_x = angle_y = angle_z = 0;
        scale_x = scale_y = scale_z = 1;

        dx = dy = dz = 0;
        angle_dx = angle_dy = angle_dz = 0;
        scale_dx = scale_dy = scale_dz = 0;

        alpha = 1f;
        dalpha = 0f;
    }

    //-- Modificar datos.
    public void adjustData()
    {
        //Vertices
        float cv[] = new float[vertices.size() * 3];
        // Each vertex takes three floats, so vertex i fills slots 3i to 3i+2; four vertices give a
        // 12-float array.
        for (int i = 0; i < vertices.size(); i++) {
            cv[i * 3] = vertices.get(i).vX;
            cv[i * 3 + 1] = vertices.get(i).vY;
            cv[i * 3 + 2] = vertices.get(i).vZ;
        }

        //Colors
        float ca[] = new float[vertices.size() * 4];
        for (int i = 0; i < vertices.size(); i++) {
            ca[i * 4] = vertices.get(i).cR;
            ca[i * 4 + 1] = vertices.get(i).cG;
            ca[i * 4 + 2] = vertices.get(i).cB;
            ca[i * 4 + 3] = vertices.get(i).cA;
        }

        // Indices
        short ci[] = new short[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            ci[i] = indices.get(i);
        }

        // GL reads client arrays from direct buffers in native byte order. Each float takes 4
        // bytes, so 12 floats allocate 48 bytes, and position(0) lets GL read from the start.
        ByteBuffer vbb = ByteBuffer.allocateDirect(cv.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(cv);
        vertexBuffer.position(0);

        ByteBuffer cbb = ByteBuffer.allocateDirect(ca.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        mColorBuffer = cbb.asFloatBuffer();
        mColorBuffer.put(ca);
        mColorBuffer.position(0);

        ByteBuffer ibb = ByteBuffer.allocateDirect(ci.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        indexBuffer = ibb.asShortBuffer();
        indexBuffer.put(ci);
        indexBuffer.position(0);

        // Texture coordinates are packed only when a texture exists, and only the textured path in
        // draw reads them.
        if (texture != null) {
            //Textura
            float ct[] = new float[vertices.size() * 2];
            for (int i = 0; i < vertices.size(); i++) {
                ct[i * 2] = vertices.get(i).tX;
                ct[i * 2 + 1] = vertices.get(i).tY;
            }

            ByteBuffer tbb = ByteBuffer.allocateDirect(ct.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            textureBuffer = tbb.asFloatBuffer();
            textureBuffer.put(ct);
            textureBuffer.position(0);
        }
    }
    //-- Dibujar.
    public void draw(GL10 gl)
    {
        // Push and pop keep this object's transform from reaching other objects. Vertices are
        // scaled first, then rotated about Z, Y and X, then translated.
        gl.glPushMatrix();

        gl.glTranslatef(x, y, z);
        gl.glRotatef(angle_x, 1, 0, 0);
        gl.glRotatef(angle_y, 0, 1, 0);
        gl.glRotatef(angle_z, 0, 0, 1);

        gl.glScalef(scale_x, scale_y, scale_z);

        if (texture != null) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textures[0]);

            // Fragments with alpha at or below 0.2 are discarded and the rest are blended by their
            // alpha. glColor4f lets alpha fade the whole texture.
            gl.glEnable(GL10.GL_ALPHA_TEST);
            gl.glAlphaFunc(GL10.GL_GREATER, 0.2f);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnable(GL10.GL_BLEND);

            gl.glColor4f(1, 1, 1, alpha);

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glFrontFace(GL10.GL_CW);

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
            // This path draws the vertices in list order as a triangle strip and ignores the index
            // list, so four vertices make two triangles.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.size());

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glDisable(GL10.GL_TEXTURE_2D);
        } else {
            // Without a texture, the mesh is drawn from the index list as separate triangles, with
            // each vertex using its own colour.
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLES, indices.size(), GL10.GL_UNSIGNED_SHORT, indexBuffer);

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }

        gl.glPopMatrix();
    }
    //-- Cambiar los valores.
    public void run()
    {
        // Only alpha is clamped. Position, angle and scale keep growing while their deltas are
        // non-zero.
        alpha += dalpha;

        if (alpha > 1) alpha = 1;
        if (alpha < 0) alpha = 0;

        x += dx;
        y += dy;
        z += dz;

        angle_x += angle_dx;
        angle_y += angle_dy;
        angle_z += angle_dz;

        scale_x += scale_dx;
        scale_y += scale_dy;
        scale_z += scale_dz;
    }
}
