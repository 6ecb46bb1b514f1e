package com.pridanor.photo.effects.photoeditor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constants {
    /**
     * These are non-final statics, so any code may overwrite them at runtime.
     */
    public static String ADS_TYPE = "admob";
    public static boolean ADS_STATUS = true;
    public static String ADS_FACEBOOK_BANNER_ID = "";
    public static String ADS_FACEBOOK_FULLSCREEN_ID = "";
    public static String ADS_FACEBOOK_REWARDVIDEO_ID = "";
    public static String ADS_ADMOB_BANNER_ID = "ADMOB_BANNER_ID_PLACEHOLDER";
    public static String DEVELOPER_LINK = "https://play.google.com/store/apps/details?id=Sample+Developer";
    public static String DEVELOPER_SAMSUNG_LINK = "";
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService
                        (Context.CONNECTIVITY_SERVICE);
        // True only when the active network is connected, not while it is still connecting.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        if (networkInfo != null && networkInfo.isConnected()) {
           return true;
        }
        return false;
    }
}
