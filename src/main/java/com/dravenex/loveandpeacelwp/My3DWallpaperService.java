/*
 * Hands the wallpaper one engine per instance and makes each engine the single route into its own
 * scene. The engine's GLSurfaceView draws onto the wallpaper's surface holder, and the engine is
 * also that view's renderer, so surface creation, resizing and every frame reach the scene from
 * the GL thread. Touch, scroll offsets and preference changes reach the same scene from the
 * wallpaper side. onCreate must run first, because it makes the view and the preferences that
 * visibility changes and onDestroy use.
 */
package com.dravenex.loveandpeacelwp;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The live wallpaper that the phone starts. Each engine draws its own scene on a GL surface.
 */
public class My3DWallpaperService extends WallpaperService
{
    @Override
    public Engine onCreateEngine()
    {
        return new My3DEngine();
    }

    class My3DEngine extends Engine
            implements GLSurfaceView.Renderer, SharedPreferences.OnSharedPreferenceChangeListener
    {
        /**
         * Built with the service as context when the engine is constructed, before onCreate; the
         * tests read this field directly.
         */
        rasc3DScene scene = new rasc3DScene(My3DWallpaperService.this);
        private WallpaperGLSurfaceView glSurfaceView;
        private SharedPreferences prefs;

        /**
         * A GLSurfaceView drawing on the engine's surface rather than a window's.
         */
        class WallpaperGLSurfaceView extends GLSurfaceView
        {
            WallpaperGLSurfaceView()
            {
                super(My3DWallpaperService.this);
            }

            /**
             * GLSurfaceView builds its EGL surface on whatever getHolder returns, so returning the
             * engine's holder makes it render onto the wallpaper.
             */
            @Override
            public SurfaceHolder getHolder()
            {
                return getSurfaceHolder();
            }

            void onDestroy()
            {
                // The view is never attached to a window, so this detach callback is called by
                // hand; in GLSurfaceView it ends the render thread.
                super.onDetachedFromWindow();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder)
        {
            super.onCreate(surfaceHolder);
            // Without this the engine gets no touch events, so the rainbow touch could never reach
            // the scene.
            setTouchEventsEnabled(true);

            glSurfaceView = new WallpaperGLSurfaceView();
            // The scene loads its textures only once, so the context must outlive a pause.
            glSurfaceView.setPreserveEGLContextOnPause(true);
            glSurfaceView.setRenderer(this);

            prefs = PreferenceManager.getDefaultSharedPreferences(My3DWallpaperService.this);
            // From here on, any write to the default preferences, including those made by the
            // settings screen, is forwarded to the scene.
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Not a flower key: surfaceCreated builds the flowers once the textures exist.
            scene.sharedPreferenceChanged(prefs, "");
        }

        @Override
        public void onDestroy()
        {
            // Unregistered before the view is torn down, so that no preference change reaches the
            // scene during or after teardown.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            glSurfaceView.onDestroy();
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible)
        {
            // Pausing the view stops frames while the wallpaper is hidden; the preserved context
            // keeps the loaded textures.
            if (visible) glSurfaceView.onResume();
            else glSurfaceView.onPause();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels)
        {
            scene.offsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
        }

        @Override
        public void onTouchEvent(MotionEvent event)
        {
            scene.touchEvent(event);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences p, String key)
        {
            scene.sharedPreferenceChanged(p, key);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            scene.surfaceCreated(gl);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            scene.surfaceChanged(gl, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl)
        {
            scene.draw(gl);
        }
    }
}
