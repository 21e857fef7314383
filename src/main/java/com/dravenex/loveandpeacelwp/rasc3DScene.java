/*
 * Builds and animates the wallpaper scene. surfaceCreated loads every texture and object once, and
 * surfaceChanged sets the viewport and perspective. Each frame, draw places the camera and
 * objects, draws the ones the settings select and advances each with run, so surfaceCreated must
 * have run before draw. Preference and offset changes are written into fields that draw reads on
 * later frames; a change to flower type, density or speed rebuilds the flower list. draw ends by
 * sleeping so frames come no faster than fps per second.
 */
package com.dravenex.loveandpeacelwp;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.opengl.GLU;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class rasc3DScene
{
    rascCamera camera;

    Square sky1;
    Square sky2;

    Square beach;
    Square grass;

    Square beetle;
    Square van;
    Rainbow rainbow;

    Square flower_power1;
    Square flower_power2;

    rascTexture txvan;

    List<Falling> flowers;
    List<Note> notes;

    private int width;
    private int height;
    private float x_offset;
    private float y_offset;
    private int fps;
    boolean eInteractive;
    int flowers_density;
    int flowers_type;
    int flowers_speed;
    int flower_power_options;
    int beetle_options;
    int van_options;
    int sky_effect;
    int scenary_options;
    Resources res;

    private long startTime;
    private long diffTime;
    private long waitTime;

    private boolean loaded;

    private My3DWallpaperService parent;

    rascTexture txsky1;
    rascTexture txsky2;
    rascTexture txbeach;
    rascTexture txgrass;
    rascTexture txbeetle;
    rascTexture txrainbow;
    rascTexture txpower1;
    rascTexture txpower2;
    rascTexture txnote1;
    rascTexture txnote2;

    rascTexture txflower1;
    rascTexture txflower2;
    rascTexture txflower3;
    rascTexture txflower4;
    rascTexture txflower5;
    rascTexture txflower6;
    rascTexture txflower7;

    /**
     * These defaults hold until sharedPreferenceChanged first runs. flowers_speed,
     * flower_power_options and scenary_options start at 0, so until then no beach, grass or flower
     * power is drawn and flowers keep their own speed.
     */
    rasc3DScene(My3DWallpaperService parent)
    {
        this.parent = parent;
        this.res = this.parent.getResources();
        fps = 40;
        loaded = false;
        eInteractive = true;
        flowers_density = 100;
        flowers_type = 4;
        sky_effect = 1;
        beetle_options = 1;
        van_options = 1;

        flowers = new ArrayList<Falling>();
        notes = new ArrayList<Note>();
    }

    /**
     * Types 1 to 7 give every flower the same texture. Type 8 rolls 0..7 for each flower, and a
     * roll of 0 adds nothing, so a density of 100 can yield fewer than 100 flowers; any other type
     * adds none.
     */
    public void createFlowers()
    {
        flowers.clear();
        for (int i=0; i<flowers_density; i++)
        {
            int t = flowers_type;
            if ( t == 8 ) t = (int)(Math.random() * 8);
            if ( t == 1 ) flowers.add(new Falling(txflower1));
            if ( t == 2 ) flowers.add(new Falling(txflower2));
            if ( t == 3 ) flowers.add(new Falling(txflower3));
            if ( t == 4 ) flowers.add(new Falling(txflower4));
            if ( t == 5 ) flowers.add(new Falling(txflower5));
            if ( t == 6 ) flowers.add(new Falling(txflower6));
            if ( t == 7 ) flowers.add(new Falling(txflower7));
        }

        // Speed settings 1, 2, 3 and 4 map to 0.01, 0.02, 0.04 and 0.08, doubling each step. Other
        // values leave the speed that Falling already has.
        for (int i=0; i<flowers.size(); i++)
        {
            if (flowers_speed == 1) flowers.get(i).speed = 0.01f;
            if (flowers_speed == 2) flowers.get(i).speed = 0.02f;
            if (flowers_speed == 3) flowers.get(i).speed = 0.04f;
            if (flowers_speed == 4) flowers.get(i).speed = 0.08f;

        }
    }

    public void draw(GL10 gl)
    {
        startTime = System.currentTimeMillis();
        gl.glClearColor(0, 0.8f, 1, 1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        gl.glLoadIdentity();

        // look uses eye_y = 2 and eye_z = -8 with the eye_x left from the previous frame, because
        // eye_x is updated only after look.
        camera.eye_y = 2;
        camera.eye_z = -8;
        camera.look(gl);

        // As x_offset goes from 0 to 1, eye_x moves from -1.2 to 0.8; an offset of 0.5 gives -0.2.
        camera.eye_x = (2 * x_offset) - 1.2f;
        camera.eye_y = (1 * x_offset) - 0.5f;

        // Placement is reassigned every frame, overriding whatever run added to these fields on
        // the previous frame.
        sky1.z = 5;    sky1.y = 1;
        sky1.scale_x = 12;
        sky1.scale_y = 6;

        sky2.z = 5;    sky2.y = 1;
        sky2.scale_x = 12;
        sky2.scale_y = 12;

        beach.angle_x = 90;
        beach.z = -3;
        beach.scale_x = 8;
        beach.scale_y = 4;

        grass.angle_x = 90;
        grass.z = -3;
        grass.scale_x = 8;
        grass.scale_y = 4;

        beetle.angle_y = 180;
        beetle.z = -4;
        beetle.y = 0.68f;
        beetle.x = 1;
        if (beetle_options == 1) {
            beetle.scale_x = 0.7f;    beetle.scale_y = 0.7f;    beetle.scale_z = 0.7f;
        }
        // When scale_x passes 0.68 it is clamped and then shrinks by 0.02 per frame; below 0.60 it
        // grows by 0.014. scale_y bounces between 0.65 and 0.66 the same way, and run applies the
        // deltas.
        if (beetle_options == 2) {
            if (beetle.scale_x > 0.68f) { beetle.scale_dx = -0.02f;    beetle.scale_x = 0.68f;    }
            if (beetle.scale_x < 0.60f) { beetle.scale_dx = 0.014f;    beetle.scale_x = 0.60f;    }
            if (beetle.scale_y > 0.66f) { beetle.scale_dy = -0.007f;    beetle.scale_y = 0.66f;    }
            if (beetle.scale_y < 0.65f) { beetle.scale_dy = 0.009f;    beetle.scale_y = 0.65f;    }
        }

        // angle_y is never reset here, so the flower power keeps turning 2 degrees per frame about
        // Y.
        flower_power1.angle_dy = 2;
        flower_power1.z = -2;
        flower_power1.y = 1;
        flower_power1.x = 4;

        flower_power2.angle_dy = 2;
        flower_power2.z = -2;
        flower_power2.y = 1;
        flower_power2.x = 4;

        van.angle_y = 180;
        van.z = -3;
        van.y = 1;
        van.x = -2;
        van.scale_x = 1.3f;
        van.scale_y = 0.7f;

        // Each object is stepped by run right after it is drawn, so the change shows on the next
        // frame.
        if (sky_effect == 1) { sky1.draw(gl);    sky1.run(); }
        // angle_dz is set after run, so the sky starts rotating 0.8 degrees per frame from the
        // second frame.
        if (sky_effect == 2) { sky2.draw(gl);    sky2.run();    sky2.angle_dz = 0.8f; }
        if (scenary_options == 1) { beach.draw(gl);    beach.run(); }
        if (scenary_options == 2) { grass.draw(gl);    grass.run(); }

        if (flower_power_options == 1) { flower_power1.draw(gl);    flower_power1.run(); }
        if (flower_power_options == 2) { flower_power2.draw(gl);    flower_power2.run(); }

        if (beetle_options != 0)
        {   beetle.draw(gl);    beetle.run();    }

        if (van_options != 0)
        {   van.draw(gl);    van.run();    }

        // Any exception while drawing or stepping the flowers is swallowed, which ends that
        // frame's flower pass.
        try{
            for (int i=0; i<flowers.size(); i++)
            {    flowers.get(i).draw(gl);    flowers.get(i).run();    }
        }catch (Exception e) {}

        // Notes appear only with the pulsing beetle option.
        if (beetle_options == 2)
        {
            for (int i=0; i<notes.size(); i++)
            {    notes.get(i).draw(gl);    notes.get(i).run();    }
        }

        if (rainbow.enabled)
        {    rainbow.draw(gl);    rainbow.run();    }

        // The frame budget is 1000 / fps ms, 25 ms at 40 fps. A frame that took 10 ms sleeps 15
        // ms, and one over budget sleeps 0.
        diffTime = System.currentTimeMillis() - startTime;
        waitTime = (1000 / fps) - diffTime;

        if (waitTime < 0) waitTime = 0;
        try { Thread.sleep(waitTime); } catch (InterruptedException e) {}
    }

    /**
     * Only the horizontal wallpaper offset is kept; the other arguments are ignored.
     */
    public void offsetsChanged(float x, float y, float xs, float ys, int x_px, int y_px)
    {
        x_offset = x;
    }

    /**
     * Every setting is reloaded on any change, parsed from strings with Integer.valueOf, which
     * throws on non-numeric text. Flowers are rebuilt only for the three flower keys.
     */
    public void sharedPreferenceChanged(SharedPreferences p, String k)
    {
        eInteractive = p.getBoolean("eInteractive", true);
        sky_effect = Integer.valueOf(p.getString("sky_effect", "1"));
        flowers_type = Integer.valueOf(p.getString("flowers_type", "4"));
        flowers_density = Integer.valueOf(p.getString("flowers_density", "100"));
        flowers_speed = Integer.valueOf(p.getString("flowers_speed", "2"));
        flower_power_options = Integer.valueOf(p.getString("flower_power_options", "1"));
        beetle_options = Integer.valueOf(p.getString("beetle_options", "1"));
        van_options = Integer.valueOf(p.getString("van_options", "1"));
        scenary_options = Integer.valueOf(p.getString("scenary_options", "1"));

        if (k.equals("flowers_type") || k.equals("flowers_density") || k.equals("flowers_speed")) createFlowers();
    }

    /**
     * Uses a 45 degree vertical field of view, an aspect of width over height (1080 by 1920 gives
     * 0.5625) and a depth range of 0.1 to 100. It then returns to the modelview matrix that draw
     * uses.
     */
    public void surfaceChanged(GL10 gl, int width, int height)
    {
        gl.glViewport(0, 0, width, height);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        GLU.gluPerspective(gl, 45.0f, (float)width / height, 0.1f, 100.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        this.width = width;
        this.height = height;
    }

    public void surfaceCreated(GL10 gl)
    {
        // Later calls return here, so textures, objects and the GL state set below are created
        // only on the first call.
        if (loaded) return;

        camera = new rascCamera();

        txsky1 = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.sky1);
        txsky2 = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.sky2);
        txbeach = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.beach);
        txgrass = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.grass);
        txpower1 = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.power1);
        txpower2 = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.power2);
        txnote1 = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.note1);
        txnote2 = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.note2);
        txbeetle = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.beetle);
        txvan = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.van);
        txrainbow = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.rainbow);
        txflower1 = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.flower1);
        txflower2 = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.flower2);
        txflower3 = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.flower3);
        txflower4 = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.flower4);
        txflower5 = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.flower5);
        txflower6 = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.flower6);
        txflower7 = new rascTexture(gl, parent.getApplicationContext(), R.mipmap.flower7);

        sky1 = new Square(txsky1);
        sky2 = new Square(txsky2);

        beach = new Square(txbeach);
        grass = new Square(txgrass);

        beetle = new Square(txbeetle);
        van = new Square(txvan);
        rainbow = new Rainbow(txrainbow);
        flower_power1 = new Square(txpower1);
        flower_power2 = new Square(txpower2);

        // Ten rolls of 0..2, where a roll of 0 adds no note, so between 0 and 10 notes are made.
        for (int i=0; i<10; i++)
        {
            int t = (int)(Math.random() * 3);
            if (t == 1) notes.add(new Note(txnote1));
            if (t == 2) notes.add(new Note(txnote2));
        }

        createFlowers();

        loaded = true;

        // LEQUAL lets a later object at equal depth draw over an earlier one.
        gl.glClearColor(0, 0, 0, 1);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
    }


    public void touchEvent(MotionEvent event)
    {
        // A press turns the rainbow on when interaction is enabled; this method never turns it
        // off.
        if (!eInteractive) return;

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (rainbow != null)
            {
                if (!rainbow.enabled) rainbow.enabled = true;
            }
        }
    }
}
