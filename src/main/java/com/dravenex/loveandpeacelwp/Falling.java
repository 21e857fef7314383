package com.dravenex.loveandpeacelwp;

/**
 * One falling flower. It falls by speed each frame, turning as it goes, and once below the ground
 * (y 0) comes back at the top, at a new random x and z.
 */
public class Falling extends Square
{
    float speed;

    Falling(rascTexture texture)
    {
        super(texture);
        speed = 0.02f;
        scale_x = scale_y = scale_z = 0.12f;
        angle_dz = 3;

        top();
        // The first fall starts anywhere between the ground and the top.
        y = (float)(Math.random() * 4);
    }

    /**
     * A random place at the top of the part of the scene that the camera sees.
     */
    private void top()
    {
        x = (float)(Math.random() * 8) - 4;
        y = 4;
        z = (float)(Math.random() * 8) - 6;
    }

    public void run()
    {
        dy = -speed;
        super.run();

        if (y < 0) top();
    }
}
