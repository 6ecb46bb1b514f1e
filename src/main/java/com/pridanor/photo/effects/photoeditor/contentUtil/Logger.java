/*
 * Passes debug messages, with the caller's tag, straight to Log.d.
 */
package com.pridanor.photo.effects.photoeditor.contentUtil;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
