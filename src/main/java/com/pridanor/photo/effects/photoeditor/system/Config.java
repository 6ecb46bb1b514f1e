package com.pridanor.photo.effects.photoeditor.system;

import android.app.Activity;

/**
 * Screen values shared by the editor; MainActivity fills them at start-up.
 */
public class Config {
    /** Screen width in pixels: the side of the editor's square canvas. */
    public static int SCREENWIDTH;

    public static void init(Activity activity) {
        SCREENWIDTH = activity.getResources().getDisplayMetrics().widthPixels;
    }
}
