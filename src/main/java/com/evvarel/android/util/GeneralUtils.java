package com.evvarel.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.evvarel.android.MainActivity;

public class GeneralUtils {

    /** The "zoomer" preferences, set up by the radio screen. */
    public static SharedPreferences pref;
    public static SharedPreferences.Editor editor;

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** True when more than one minute has passed since the YouTube pause began. */
    public static boolean isPausedOverOne(long now) {
        return now - MainActivity.shared.youtubePausedTime > 60 * 1000L;
    }
}
