// Stand-in for the permissions library (not served here): what runs once every permission is held.
package com.nabinbhandari.android.permissions;

public abstract class PermissionHandler {
    public abstract void onGranted();
}
