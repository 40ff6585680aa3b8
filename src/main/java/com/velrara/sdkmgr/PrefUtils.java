/*
 * Reads and writes string values in one private preferences file. putString uses apply, so the
 * write reaches disk in the background, while a read right after it already sees the new value in
 * memory.
 */
package com.velrara.sdkmgr;

import android.content.Context;

/**
 * The plugin's saved values, all in one SharedPreferences file of the application.
 */
public class PrefUtils {

    private static final String PREFS_NAME = "tmsk_prefs";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, def);
    }
}
