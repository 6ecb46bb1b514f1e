package com.pridanor.photo.effects.photoeditor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the chosen glitter brush name, so the editor's DrawView can read back what the
 * glitter picker saved.
 */
public class DrawAndFunPreferences {

    private static final String PREFS_NAME = "draw_and_fun";
    private static final String KEY_BRUSH_TYPE = "brush_type";
    private static DrawAndFunPreferences instance;

    private final SharedPreferences preferences;

    private DrawAndFunPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance over the application context, so an activity passed in is not kept.
     */
    public static synchronized DrawAndFunPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new DrawAndFunPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public void setBrushType(String brushType) {
        preferences.edit().putString(KEY_BRUSH_TYPE, brushType).apply();
    }

    /**
     * Before any brush is chosen this is "star", the first glitter brush.
     */
    public String getBrushType() {
        return preferences.getString(KEY_BRUSH_TYPE, "star");
    }
}
