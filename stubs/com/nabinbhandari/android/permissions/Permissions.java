// Stand-in for the permissions library (not served here): calls onGranted() when every permission
// is already held, else asks the activity for the missing ones and calls onGranted() once all are granted.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    private static final String KEY = "com.nabinbhandari.android.permissions";

    public static class Options {
    }

    /**
     * This stub ignores the rationale and options, and on denial it calls nothing. A context that
     * is not a ComponentActivity gets no request at all, whereas the real library shows the
     * rationale and reports denial to the handler.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
        } else if (context instanceof ComponentActivity) {
            List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
            launcher.add(((ComponentActivity) context).getActivityResultRegistry().register(KEY,
                    new ActivityResultContracts.RequestMultiplePermissions(), granted -> {
                        launcher.get(0).unregister();
                        if (!granted.isEmpty() && !granted.containsValue(false)) {
                            handler.onGranted();
                        }
                    }));
            launcher.get(0).launch(missing.toArray(new String[0]));
        }
    }
}
