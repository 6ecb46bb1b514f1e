/*
 * Walks the app the way a launcher would. It starts the launcher activity, saves a PNG of each
 * screen under target/screens, and then follows whatever activity that screen started, stopping at
 * the first screen that starts none. NATIVE graphics mode makes drawing produce real pixels, so
 * the saved images show the laid-out views.
 */
package com.pridanor.photo.effects.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would (README's start command, not part of the test run): each
 * screen it reaches is written to target/screens/ as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (int screen = 1; intent != null; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // visible() attaches the window, which gives the decor view a real size to draw at.
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            save(activity, screen);
            // Real time passes here for work the screen may run on other threads, before the
            // looper is advanced.
            Thread.sleep(1000);
            // Six seconds of looper time cover timed steps such as the splash's three-second
            // delay.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
            // This is null when the screen started nothing, which ends the loop. Files are
            // numbered in visit order, for example 1-SplashActivity.png, then 2-MainActivity.png.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so this depends on the decor view
        // having been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
