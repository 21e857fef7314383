package com.dravenex.loveandpeacelwp;

/**
 * The rainbow across the sky. A touch sets enabled; while it is set, run fades the rainbow in
 * from nothing to full and out again, then clears enabled for the next touch.
 */
public class Rainbow extends Square
{
    boolean enabled;

    Rainbow(rascTexture texture)
    {
        super(texture);
        enabled = false;

        y = 2;
        z = 4;
        scale_x = 6;
        scale_y = 3;

        alpha = 0;
        dalpha = 0.01f;
    }

    public void run()
    {
        super.run();

        if (alpha >= 1) dalpha = -0.01f;
        if (alpha <= 0) { enabled = false;    dalpha = 0.01f; }
    }
}
