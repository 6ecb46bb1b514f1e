package com.pridanor.photo.effects.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Opens the editor the way the app reaches it, and drives it, for the editor tests. */
final class EditorScreen {

    /**
     * Starts the home screen first (it runs Config.init), then the editor with the photo as
     * CROP_PATH (none when null), and waits for the glitter list, which shows after one second.
     */
    static EditorActivity open(Bitmap photo) throws IOException {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        if (photo != null) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            intent.putExtra("CROP_PATH", file.getPath());
        }
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle(1100);
        return editor;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the editor's 500 ms click guard, then clicks. */
    static void click(View view) {
        idle(600);
        view.performClick();
    }

    private EditorScreen() {
    }
}
