/*
 * Runs the wallpaper under Robolectric: it starts the service, creates an engine and calls its
 * renderer methods by hand with GL10Stub's GL, which records every call. Most tests change
 * preferences, which reach the scene through the engine's listener, then draw frames. They check
 * which texture names each frame binds, in what order, or read the scene's objects directly.
 * GL10Stub hands out texture names counting up from 1, so the constants are fixed by the order in
 * which surfaceCreated generates textures.
 */
package com.dravenex.loveandpeacelwp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.opengl.Matrix;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The wallpaper as the phone runs it: the service's engine, its renderer driven with the stub GL.
 */
@RunWith(RobolectricTestRunner.class)
public class My3DWallpaperServiceTest
{
    // Texture names in the order that surfaceCreated loads them.
    static final int SKY1 = 1, SKY2 = 2, BEACH = 3, GRASS = 4, POWER1 = 5, BEETLE = 9, VAN = 10, RAINBOW = 11,
            FLOWER2 = 13, FLOWER4 = 15;

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh recorder whose
     * texture names start again at 1.
     */
    private final GL10Stub stub = new GL10Stub();
    private My3DWallpaperService service;
    private My3DWallpaperService.My3DEngine engine;
    private rasc3DScene scene;

    @Before
    public void start()
    {
        service = Robolectric.setupService(My3DWallpaperService.class);
        engine = (My3DWallpaperService.My3DEngine) service.onCreateEngine();
        // onCreate comes before onSurfaceCreated, as on a phone, so the preferences are read
        // before the textures and flowers are built.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(stub.gl, null);
        engine.onSurfaceChanged(stub.gl, 480, 800);
        scene = engine.scene;
    }

    /** Draws one frame and gives the textures it bound, in order. */
    private List<Integer> frame()
    {
        // Clearing first leaves only this frame's calls to search.
        stub.clear();
        engine.onDrawFrame(stub.gl);
        List<Integer> bound = new ArrayList<Integer>();
        // glBindTexture takes (target, texture), so args[1] is the texture name.
        for (Object[] args : stub.calls("glBindTexture")) bound.add((Integer) args[1]);
        return bound;
    }

    /**
     * Expected bind order: the named objects first, then one bind per flower; for example
     * drawn(FLOWER2, 10, SKY2, GRASS) gives 2, 4, then 13 ten times.
     */
    private List<Integer> drawn(Integer flower, int flowers, Integer... objects)
    {
        List<Integer> bound = new ArrayList<Integer>(List.of(objects));
        bound.addAll(Collections.nCopies(flowers, flower));
        return bound;
    }

    private void set(String key, String value)
    {
        // The change reaches the scene through the engine's preference listener, not through any
        // direct call into the scene.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putString(key, value).commit();
    }

    private void touch()
    {
        // A down event at (10, 10); the scene gets it through the engine's onTouchEvent.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void startsAndDrawsTheDefaultSceneAtItsFrameRate()
    {
        // All 18 textures are made when the surface is created, and the viewport covers the whole
        // 480 by 800 surface.
        assertEquals(18, stub.calls("glGenTextures").size());
        assertArrayEquals(new Object[] {0, 0, 480, 800}, stub.calls("glViewport").get(0));

        long before = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) assertEquals(drawn(FLOWER4, 100, SKY1, BEACH, POWER1, BEETLE, VAN), frame());
        // 3 * 1000 / 40 is 75 in integer arithmetic, so three frames taking at least 75 ms shows a
        // cap of 40 frames a second.
        assertTrue(System.currentTimeMillis() - before >= 3 * 1000 / 40);
    }

    @Test
    public void aSettingChangesTheNextFrame()
    {
        set("scenary_options", "2");
        set("sky_effect", "2");
        set("flower_power_options", "0");
        set("beetle_options", "0");
        set("van_options", "0");
        set("flowers_type", "2");
        set("flowers_density", "10");
        set("flowers_speed", "4");
        // Scenery 2 swaps in the second sky and the grass, the three zero options drop the power
        // sign, beetle and van, and 10 flowers of type 2 follow.
        assertEquals(drawn(FLOWER2, 10, SKY2, GRASS), frame());
        frame();
        assertEquals(0.8f, scene.sky2.angle_z, 1e-6);
        for (Falling flower : scene.flowers) assertEquals(0.08f, flower.speed, 0);

        // Only the flower keys rebuild the flowers.
        Falling first = scene.flowers.get(0);
        set("van_options", "1");
        // The same first flower after a van change shows that a key other than a flower key leaves
        // the flower list as it was.
        assertSame(first, scene.flowers.get(0));
    }

    @Test
    public void aTouchShowsTheRainbowUnlessNotInteractive()
    {
        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("eInteractive", false).commit();
        touch();
        // With eInteractive false the touch does not start the rainbow, so it is not bound.
        assertFalse(frame().contains(RAINBOW));

        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("eInteractive", true).commit();
        touch();
        List<Integer> bound = frame();
        // The rainbow is bound last, after the flowers.
        assertEquals(RAINBOW, (int) bound.get(bound.size() - 1));
    }

    @Test
    public void scrollingPansTheCamera()
    {
        // Arguments are xOffset 1, yOffset 0, xStep 0.25, yStep 0, xPixels 1080, yPixels 0: the
        // last home page.
        engine.onOffsetsChanged(1, 0, 0.25f, 0, 1080, 0);
        frame();
        frame();
        float[] look = new float[16];
        Matrix.setLookAtM(look, 0, 0.8f, 2, -8, 0, 0, 0, 0, 1, 0);
        // The first matrix multiplied in the second frame is the camera's look-at from x 0.8, y 2,
        // z -8 toward the origin; only its first 16 values are compared.
        assertArrayEquals(look, Arrays.copyOf((float[]) stub.calls("glMultMatrixf").get(0)[0], 16), 1e-5f);
    }

    @Test
    public void theSettingsScreenOpensFromThePickerWithTheNineSettings() throws Exception
    {
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(service.getPackageName());
        ResolveInfo info = service.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).get(0);
        // The settings activity named in the service's wallpaper metadata must be this settings
        // screen.
        assertEquals(My3DWallpaperSettings.class.getName(), new WallpaperInfo(service, info).getSettingsActivity());

        PreferenceScreen screen = Robolectric.setupActivity(My3DWallpaperSettings.class).getPreferenceScreen();
        String[] keys = {"eInteractive", "sky_effect", "scenary_options", "flowers_type", "flowers_density",
                "flowers_speed", "flower_power_options", "beetle_options", "van_options"};
        assertEquals(keys.length, screen.getPreferenceCount());
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], screen.getPreference(i).getKey());
            if (i == 0) continue;
            // The scene reads each value as a number.
            ListPreference list = (ListPreference) screen.getPreference(i);
            assertEquals(list.getEntries().length, list.getEntryValues().length);
            for (CharSequence value : list.getEntryValues()) Integer.valueOf(value.toString());
            // Each list has one value per entry, every value parses as an integer (else
            // Integer.valueOf throws and the test fails), and the current value is one of them.
            assertTrue(list.findIndexOfValue(list.getValue()) >= 0);
        }
    }

    @Test
    public void flowersFallAtTheirSpeedAndComeBackFromTheTop()
    {
        set("flowers_speed", "3");
        Falling flower = scene.flowers.get(0);
        flower.y = 2;
        frame();
        // One frame at speed setting 3 moves the flower from y 2 down to 1.96.
        assertEquals(1.96f, flower.y, 1e-5);

        flower.y = 0.01f;
        frame();
        // From 0.01 one fall goes below 0, so top() puts the flower back at exactly y 4.
        assertEquals(4, flower.y, 0);
    }

    @Test
    public void notesRiseFromTheBouncingBeetleAndFadeThenStartAgain()
    {
        Note note = scene.notes.get(0);
        note.y = 1;
        note.alpha = 0.5f;
        frame();
        // With the default beetle option the note does not move.
        assertEquals(1, note.y, 0);

        set("beetle_options", "2");
        frame();
        assertEquals(1.01f, note.y, 1e-5);
        // Under beetle option 2 one run adds dy 0.01 and dalpha -0.01: y goes from 1 to 1.01 and
        // alpha from 0.5 to 0.49.
        assertEquals(0.49f, note.alpha, 1e-5);

        note.alpha = 0.005f;
        frame();
        assertEquals(0.68f, note.y, 0);
        // Alpha 0.005 drops to 0 or below, so start() resets y to 0.68 and alpha to 1.
        assertEquals(1, note.alpha, 0);
    }

    @Test
    public void theRainbowFadesInAndOutThenTurnsItselfOff()
    {
        Rainbow rainbow = scene.rainbow;
        touch();
        frame();
        // The first frame after a touch fades the rainbow in from 0 to 0.01.
        assertEquals(0.01f, rainbow.alpha, 1e-6);

        rainbow.alpha = 0.995f;
        frame();
        frame();
        // Reaching full alpha turns the fade around, so two frames later alpha is falling.
        assertEquals(0.99f, rainbow.alpha, 1e-6);

        rainbow.alpha = 0.005f;
        assertTrue(frame().contains(RAINBOW));
        // The frame where alpha reaches 0 still binds the rainbow, but its run clears enabled, so
        // the next frame leaves it out.
        assertFalse(rainbow.enabled);
        assertFalse(frame().contains(RAINBOW));

        touch();
        // Because enabled was cleared and dalpha reset to 0.01, a later touch starts the fade
        // again.
        assertTrue(frame().contains(RAINBOW));
    }
}
