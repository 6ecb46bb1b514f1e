package com.pridanor.photo.effects.photoeditor.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one private file, APP_SETTINGS. Each key is passed as dateFirstLaunch,
 * whatever it holds.
 */
public class SharedPrefs {

    private static final String APP_SETTINGS = "APP_SETTINGS";

    private SharedPrefs() {
    }


    private static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
    }

    public static String getSomeStringValue(Context ctx, String dateFirstLaunch) {
        // A missing key returns "no", never null, so an unset key reads the same as a stored "no".
        return getSharedPreferences(ctx).getString(dateFirstLaunch, "no");
    }

    public static void setSomeStringValue(Context ctx, String dateFirstLaunch,
                                          String text) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(dateFirstLaunch, text);
        // commit writes synchronously and blocks the calling thread until the value is saved.
        editor.commit();
    }

    public static boolean getbooleanValue(Context ctx, String dateFirstLaunch) {
        return getSharedPreferences(ctx).getBoolean(dateFirstLaunch, false);
    }

    public static void setbooleanValue(Context ctx, String dateFirstLaunch,
                                       boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(dateFirstLaunch, value);
        editor.commit();
    }

    public static int getIntValue(Context ctx, String dateFirstLaunch) {
        // A missing key reads as 0, the same as a stored 0.
        return getSharedPreferences(ctx).getInt(dateFirstLaunch, 0);
    }

    public static void setIntValue(Context ctx, String dateFirstLaunch,
                                   int value) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(dateFirstLaunch, value);
        editor.commit();
    }


}
