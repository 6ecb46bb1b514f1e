/*
 * Wraps one private SharedPreferences file for reading and writing booleans, strings and ints by
 * key, plus named flags for in-app purchase, first launch and network status. A single Editor is
 * created in the constructor and reused by every setter, and each write is committed synchronously
 * before the setter returns.
 */
package com.pridanor.photo.effects.photoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    // tag of Preferences
    private static final String PREF_NAME = "status_app";
    // The SharedPreferences key
    private static final String NETWORK_CONNECTION_STATUS = "network_connection";
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    // Keys for the first-launch flags
    private static final String IS_FIRST_TIME_APP_LAUNCH = "isfirsttimeiaplaunch";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_FIRST_TIME_IAP_LAUNCH = "isfirsttimeiaplaunch";

    // Constructor
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setBoolean(String key, Boolean isFirstTime) {
        editor.putBoolean(key, isFirstTime);
        editor.commit();
    }

    public void setString(String tag, String version) {
        editor.putString(tag, version);
        editor.commit();
    }

    public void setInt(String tag, int version) {
        editor.putInt(tag, version);
        editor.commit();
    }

    public boolean getBoolean(String Tag) {
        // A key that was never stored reads as true, unlike isIAPShown and ISNetWorkAvailable,
        // which default to false.
        return pref.getBoolean(Tag, true);
    }

    public void remove(String tag) {
        // The commit is skipped when the key is absent, so removing a key that was never stored
        // does no disk write.
        if (pref.contains(tag)) {
            editor.remove(tag);
            editor.commit();
        }
    }

    public String getString(String Tag) {
        // A missing key returns an empty string instead of null.
        if (pref.contains(Tag)) {
            return pref.getString(Tag, null);
        }
        return "";
    }

    public int getInt(String Tag) {
        // A key that was never stored reads as 0.
        return pref.getInt(Tag, 0);
    }

    public boolean isIAPShown() {
        return pref.getBoolean(IS_FIRST_TIME_IAP_LAUNCH, false);
    }

    public void setFirstIAPLaunch(boolean isIAPShown) {
        editor.putBoolean(IS_FIRST_TIME_IAP_LAUNCH, isIAPShown);
        editor.commit();
    }

    public void setFirstAppLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_APP_LAUNCH, isFirstTime);
        editor.commit();
    }

    public void setIntetnetConnection(boolean isNetworkAvailable)
    {
        editor.putBoolean(NETWORK_CONNECTION_STATUS, isNetworkAvailable);
        editor.commit();
    }

    public boolean ISNetWorkAvailable()
    {
        return pref.getBoolean(NETWORK_CONNECTION_STATUS, false);
    }


}
