/*
 * Static helpers read and write string, boolean and int values in one private SharedPreferences
 * file. Each setter opens an editor, stores a single key and commits it synchronously. Each getter
 * returns a fixed default when the key is absent.
 */
package com.pridanor.photo.effects.photoeditor.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one private file, APP_SETTINGS.
 */
public class SharedPrefs {

    private static final String APP_SETTINGS = "APP_SETTINGS";

    private SharedPrefs() {
    }


    private static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
    }

    public static String getSomeStringValue(Context ctx, String key) {
        // A missing key yields the literal "no", not null, so an unset key can't be told apart
        // from a stored "no".
        return getSharedPreferences(ctx).getString(key, "no");
    }

    public static void setSomeStringValue(Context ctx, String key,
                                          String text) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(key, text);
        // commit() blocks until the write finishes, so the value is on disk when this returns.
        editor.commit();
    }

    public static boolean getbooleanValue(Context ctx, String key) {
        return getSharedPreferences(ctx).getBoolean(key, false);
    }

    public static void setbooleanValue(Context ctx, String key,
                                       boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getIntValue(Context ctx, String key) {
        // An absent key reads as 0, the same as a stored 0.
        return getSharedPreferences(ctx).getInt(key, 0);
    }

    public static void setIntValue(Context ctx, String key,
                                   int value) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(key, value);
        editor.commit();
    }


}
