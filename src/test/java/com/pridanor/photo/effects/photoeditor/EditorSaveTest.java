/*
 * Robolectric tests of the editor's save dialog, the preview screen that shows a saved file, and
 * the order in which the back key closes the editor's panels before it offers to leave. Each test
 * opens the editor through EditorScreen.open and taps real views. After each dialog button it
 * calls idle so that posted work runs before the asserts. latestDialog checks that the newest
 * dialog is showing and has the expected message. preview starts PreviewActivity with a FILE_PATH
 * extra, as the editor does after a save, and returns its image view.
 */
package com.pridanor.photo.effects.photoeditor;

import static com.pridanor.photo.effects.photoeditor.EditorScreen.click;
import static com.pridanor.photo.effects.photoeditor.EditorScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Editor save (Yes/No), the preview of the saved file, and the back key's order of closing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSaveTest {

    private EditorActivity openEditor() throws Exception {
        // The photo is 300x200, not square, so the saved JPEG's asserted size of screen width by
        // screen width does not come from the photo's own size.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return EditorScreen.open(bitmap);
    }

    private static AlertDialog latestDialog(String message) {
        // getLatestDialog returns null when no dialog has been shown, and the cast fails if the
        // newest dialog is not an AlertDialog, so either case fails the test here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the TextView that holds the AlertDialog's message.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static ImageView preview(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("FILE_PATH", path);
        // setup() runs the activity through create, start and resume, so the preview image is
        // already set when the view is returned.
        return (ImageView) Robolectric.buildActivity(PreviewActivity.class, intent).setup().get()
                .findViewById(R.id.image_preview);
    }

    @Test
    public void saveAsksThenWritesJpegAndPreviewShowsIt() throws Exception {
        EditorActivity editor = openEditor();
        // The test expects the saved file's parent to be this hidden DCIM folder, and it uses the
        // path to block and unblock writing.
        File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".temp");

        editor.findViewById(R.id.tv_save).performClick();
        // The negative button is No; the next three asserts show that No closes the dialog,
        // creates no folder and starts no activity.
        latestDialog("Are you sure want to proceed ?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(temp.exists());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // While .temp is a file, not a folder, Yes writes nothing and opens no preview.
        temp.getParentFile().mkdirs();
        // createNewFile returns true only if nothing already existed at this path, so this proves
        // a plain file now stands where the folder would go.
        assertTrue(temp.createNewFile());
        editor.findViewById(R.id.tv_save).performClick();
        latestDialog("Are you sure want to proceed ?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Removing the plain file lets the next Yes create the folder and write into it.
        assertTrue(temp.delete());

        editor.findViewById(R.id.tv_save).performClick();
        latestDialog("Are you sure want to proceed ?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // getNextStartedActivity returns null when nothing was started, so a failed save shows up
        // as an exception on the next line.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("FILE_PATH"));
        // Comparing canonical files ignores any symlinks or relative parts in the two paths.
        assertEquals(temp.getCanonicalFile(), saved.getParentFile().getCanonicalFile());
        // Both sides of the saved image are expected to equal the screen width in pixels.
        int side = editor.getResources().getDisplayMetrics().widthPixels;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds, only the file header is read: no bitmap is built, but
        // outMimeType, outWidth and outHeight are filled in.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(side, bounds.outWidth);
        assertEquals(side, bounds.outHeight);

        // The preview decodes the saved file again, and its bitmap must have the same square size
        // as the file.
        Bitmap shown = ((BitmapDrawable) preview(saved.getPath()).getDrawable()).getBitmap();
        assertEquals(side, shown.getWidth());
        assertEquals(side, shown.getHeight());
    }

    @Test
    public void previewOfMissingFileShowsNothing() {
        // The drawable is expected to be a BitmapDrawable with a null bitmap, not a null drawable;
        // a null drawable would make the cast and call throw.
        assertNull(((BitmapDrawable) preview("/nonexistent/missing.jpeg").getDrawable()).getBitmap());
    }

    @Test
    public void backClosesOnePanelAtATimeThenAsksToDiscard() throws Exception {
        EditorActivity editor = openEditor();
        View stickers = editor.findViewById(R.id.relative_include);
        View text = editor.findViewById(R.id.linear_text_view);
        ViewFlipper flipper = (ViewFlipper) editor.findViewById(R.id.view_flipper_editor);

        click(editor.findViewById(R.id.ll_emoji));
        assertEquals(View.VISIBLE, stickers.getVisibility());
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, stickers.getVisibility());

        click(editor.findViewById(R.id.ll_text));
        assertEquals(View.VISIBLE, text.getVisibility());
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, text.getVisibility());

        click(editor.findViewById(R.id.iv_blur));
        // The blur tab shows flipper child 2, and one back press returns the flipper to child 0.
        assertEquals(2, flipper.getDisplayedChild());
        editor.onBackPressed();
        assertEquals(0, flipper.getDisplayedChild());

        // With no panel left open, back asks to discard instead of closing anything.
        editor.onBackPressed();
        String discard = "Are you sure you want to discard changes?";
        latestDialog(discard).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // No keeps the editor open and starts nothing, so back can be pressed again to get a fresh
        // dialog.
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        editor.onBackPressed();
        Dialog dialog = latestDialog(discard);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flag is tested by masking, so other flags on the home intent do not matter.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(editor.isFinishing());
    }
}
