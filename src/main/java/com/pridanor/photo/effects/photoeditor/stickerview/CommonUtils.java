/*
 * Estimates the display width of text by counting ASCII characters as half a unit and all other
 * characters as one.
 */
package com.pridanor.photo.effects.photoeditor.stickerview;

public class CommonUtils {

    private static String TAG = CommonUtils.class.getSimpleName();

    public static long calculateLength(CharSequence s) {
        double len = 0;
        for (int i = 0; i < s.length(); i++) {
            //if it is ASCII
            if (s.charAt(i) > 0 && s.charAt(i) < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }

        // For example, "ab中" sums 0.5+0.5+1 = 2.0, which gives 2, and a lone "a" gives 0.5, which
        // rounds up to 1.
        return Math.round(len);
    }

    private static final int KEY_PREVENT_TS = -20000;
    private static long lastClickTime;
    private static int lastClickViewId;


}
