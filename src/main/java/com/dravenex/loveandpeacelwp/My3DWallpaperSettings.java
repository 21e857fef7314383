package com.dravenex.loveandpeacelwp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen, opened from the wallpaper picker. It writes the default shared
 * preferences that the scene reads.
 */
public class My3DWallpaperSettings extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
