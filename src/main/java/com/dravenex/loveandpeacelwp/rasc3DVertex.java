/*
 * Holds one vertex's position, texture coordinate and RGBA colour, which default to near-white,
 * opaque and (0,0).
 */
package com.dravenex.loveandpeacelwp;

public class rasc3DVertex
{
    protected float vX, vY, vZ;
    protected float tX, tY;
    protected float cR, cG, cB, cA;

    rasc3DVertex(float x, float y, float z)
    {
        vX = x; vY = y; vZ = z;
        tX = tY = 0;
        cR = cG = cB = 0.999f;
        cA = 1;
    }
}
