package com.dravenex.loveandpeacelwp;

/**
 * A music note that rises from the bouncing beetle (x 1, y 0.68, z -4) and fades, then starts
 * again at the beetle once it has faded out.
 */
public class Note extends Square
{
    Note(rascTexture texture)
    {
        super(texture);
        scale_x = scale_y = scale_z = 0.15f;
        dy = 0.01f;
        dalpha = -0.01f;

        start();
        // Each note starts at its own point of the rise, so they don't move as one.
        for (int i = (int)(Math.random() * 100); i > 0; i--) run();
    }

    private void start()
    {
        x = 1 + (float)(Math.random() - 0.5);
        y = 0.68f;
        z = -4.2f;
        alpha = 1;
    }

    public void run()
    {
        super.run();

        if (alpha <= 0) start();
    }
}
