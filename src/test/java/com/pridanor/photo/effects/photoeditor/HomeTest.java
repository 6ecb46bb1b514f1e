/*
 * Robolectric tests of the home screen's two ways to reach the crop screen. The gallery card opens
 * GalleryActivity, which lists image paths read from a fake MediaStore provider, and a tap on a
 * photo starts CropActivity with that one path. The camera card requests the camera and storage
 * permissions. Only when both are granted does it start an image capture aimed at a FileProvider
 * URI in DCIM/Camera, and the captured file is then passed to the crop screen. Permission answers
 * and the camera's result are fed back through Robolectric's shadow activity, in the order the app
 * expects them.
 */
package com.pridanor.photo.effects.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.pridanor.photo.effects.photoeditor.utils.PicHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Home screen cards: the gallery grid and the camera capture both lead to the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The phone's MediaStore: answers image queries with the DATA paths it holds. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * The paths start empty, and a test sets them after the provider is created.
         */
        String[] paths = {};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has the single DATA column, with one row per path, in the order given.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Intent galleryIntent() {
        // The intent the card starts is returned instead of started, so the gallery can be built
        // from it with the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.card_gallery).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private RecyclerView openGallery(Intent intent, String... paths) {
        // Registered under the authority media, the provider answers queries sent to MediaStore
        // URIs. The paths are set before the gallery is built so that its query sees them.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media").get().paths = paths;
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Work the gallery posted to the main looper runs now, before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) gallery.findViewById(R.id.recycler);
    }

    @Test
    public void galleryCardListsPhotosAndTapOpensCrop() {
        RecyclerView grid = openGallery(galleryIntent(), "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg");
        // Both paths appear as laid-out grid children.
        assertEquals(2, grid.getChildCount());

        ((PicHolder) grid.findViewHolderForAdapterPosition(1)).picture.performClick();
        // The grid's context is the gallery activity, which is the one that started the crop
        // screen.
        Intent crop = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen receives a list holding only the tapped path, with an edit limit of 1.
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg"), crop.getSerializableExtra("photo_id_list"));
        assertEquals(1, crop.getIntExtra("photo_image_edit_limit", 0));
    }

    @Test
    public void galleryWithNoPhotosAndNoExtrasIsEmpty() {
        // The crop screen's back button opens the gallery with no extras.
        RecyclerView grid = openGallery(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class));
        // With no extras and no photos, the adapter is empty and nothing is laid out.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getChildCount());
    }

    /** Answers the last permission request as the system's dialog does: to the activity's onRequestPermissionsResult. */
    private void answerPermissions(MainActivity main, int... results) {
        // Robolectric records a permission request as a started activity whose request code
        // matches the last requested permission.
        ShadowActivity.IntentForResult dialog = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(shadowOf(main).getLastRequestedPermission().requestCode, dialog.requestCode);
        // The results line up with the requested names by position, so the first result answers
        // CAMERA and the second WRITE_EXTERNAL_STORAGE.
        shadowOf(main).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void cameraCardAsksPermissionsCapturesIntoDcimAndOpensCrop() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // A camera activity is registered so that an ACTION_IMAGE_CAPTURE intent resolves to
        // something.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // Implicit intents only match filters that carry CATEGORY_DEFAULT, so the filter adds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        // On a phone DCIM sits in the external storage root, which FileProvider's external-path names.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File cameraDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // mkdirs returning true shows the Camera folder did not exist before the test.
        assertTrue(cameraDir.mkdirs());

        String[] both = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int granted = PackageManager.PERMISSION_GRANTED;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh install holds neither permission: the tap asks for both, and a denial opens nothing.
        main.findViewById(R.id.card_camera).performClick();
        assertArrayEquals(both, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // CAMERA is granted but storage is denied, so the next line expects no capture to start.
        answerPermissions(main, granted, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        main.findViewById(R.id.card_camera).performClick();
        // The grant is made before the answer so that any permission checks the app makes
        // afterwards also see both permissions as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(both);
        answerPermissions(main, granted, granted);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from the app's FileProvider authority, not from a plain file path.
        assertEquals("com.pridanor.photo.effects.photoeditor.provider", output.getAuthority());

        // The camera app writes its picture through the content URI it was given.
        OutputStream out = main.getContentResolver().openOutputStream(output);
        // Writing three known bytes lets the final assert tie the crop path to this exact file.
        out.write(new byte[]{1, 2, 3});
        out.close();
        // The result carries no data, so the path the crop screen receives must come from the
        // app's own record of the output file.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);

        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        ArrayList<?> paths = (ArrayList<?>) crop.getSerializableExtra("photo_id_list");
        File photo = new File((String) paths.get(0));
        assertEquals(1, paths.size());
        assertEquals(cameraDir.getCanonicalFile(), photo.getParentFile().getCanonicalFile());
        // A length of 3 shows the file passed to crop is the one written through the content URI.
        assertEquals(3, photo.length());
    }
}
