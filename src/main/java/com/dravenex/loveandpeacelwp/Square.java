package com.dravenex.loveandpeacelwp;

/**
 * A quad from -1 to 1 in x and y at z 0, so a scale of s makes it 2s wide. Every scene object is
 * one.
 */
public class Square extends rasc3DObject
{
    Square(rascTexture texture)
    {
        super(texture);

        // Triangle-strip order: bottom left, top left, bottom right, top right. The bitmap's first
        // row (t 0) goes to the top.
        corner(-1, -1, 0, 1);
        corner(-1, 1, 0, 0);
        corner(1, -1, 1, 1);
        corner(1, 1, 1, 0);

        // The same two triangles for the untextured path, which draws by index.
        short ci[] = {0, 1, 2, 2, 1, 3};
        for (short i : ci) indices.add(i);

        adjustData();
    }

    private void corner(float x, float y, float tx, float ty)
    {
        rasc3DVertex v = new rasc3DVertex(x, y, 0);
        v.tX = tx;
        v.tY = ty;
        vertices.add(v);
    }
}
