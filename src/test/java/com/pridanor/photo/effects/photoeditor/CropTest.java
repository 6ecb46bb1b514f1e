/*
 * Robolectric tests of the crop screen, run with native graphics so bitmaps are really drawn and
 * decoded. Each test writes a synthetic photo and starts CropActivity with the same extras that
 * MainActivity passes. It then clicks ratio, turn and Done buttons, or sends touch events to the
 * crop view. The checks cover the size and colours of the saved crop, the intent that opens the
 * editor, the card highlighting, dimming outside the frame, failure cases, and keeping the photo
 * after the activity is recreated.
 */
package com.pridanor.photo.effects.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.pridanor.photo.effects.photoeditor.Crop.CropImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 400x300 JPEG: red top half, blue bottom half, a green stripe over the left 50 px. */
    private String photo() throws IOException {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        // The layers are blue everywhere, then red over rows 0..150, then green over columns 0..50
        // across both halves. So pixel (5,5) is green and pixel (200,75) is red.
        c.drawColor(Color.BLUE);
        p.setColor(Color.RED);
        c.drawRect(0, 0, 400, 150, p);
        p.setColor(Color.GREEN);
        c.drawRect(0, 0, 50, 300, p);
        File f = File.createTempFile("photo", ".jpg", tmp.getRoot());
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG at quality 100 is still lossy, which is why the checks compare the strongest
            // channel through hue() rather than exact colours.
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f.getPath();
    }

    /** Starts the crop screen as MainActivity does. */
    private static CropActivity start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        // The crop screen reads the photo path list and an edit limit of 1 from these extras.
        intent.putExtra("photo_id_list", new ArrayList<>(Collections.singletonList(path)));
        intent.putExtra("photo_image_edit_limit", 1);
        CropActivity a = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // Running the main looper's queued work lets the screen finish loading before any click.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void click(CropActivity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    /** The strongest channel of a pixel, as Color.RED, GREEN or BLUE. */
    private static int hue(int px) {
        int r = Color.red(px), g = Color.green(px), b = Color.blue(px);
        // Ties fall through to blue; for example, (10,10,10) gives BLUE.
        return r > g && r > b ? Color.RED : g > b ? Color.GREEN : Color.BLUE;
    }

    /** Clicks ids then Done; checks the editor is started with the saved file; returns that file. */
    private Bitmap crop(int... ids) throws IOException {
        CropActivity a = start(photo());
        click(a, ids);
        click(a, R.id.buttonDone);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("CROP_PATH"));
        // The crop is written under DCIM/.temp on external storage, and its path is passed to the
        // editor as CROP_PATH.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".temp"),
                saved.getParentFile());
        return BitmapFactory.decodeFile(saved.getPath());
    }

    private static void assertSize(int w, int h, Bitmap b) {
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void doneSavesFramedPartOfTurnedPhotoAndOpensEditor() throws IOException {
        // On a 400x300 photo, 1:1 takes the full height: a 300x300 frame centred at x 50..350.
        // Pixel (5,5) of the crop is therefore photo point (55,5), which is in the red half.
        Bitmap square = crop(R.id.button1_1);
        assertSize(300, 300, square);
        assertEquals(Color.RED, hue(square.getPixel(5, 5))); // centred: the green stripe is left out
        // 16:9 keeps the full width: 400 x 400*9/16 = 225. Custom is 7:5: 400*5/7 = 285.7, saved
        // as 286.
        assertSize(400, 225, crop(R.id.button16_9));
        assertSize(400, 286, crop(R.id.buttonCustom)); // 7:5
        // A clockwise turn puts the red top on the right, the blue bottom on the left.
        Bitmap turned = crop(R.id.buttonRotateRight, R.id.buttonFitImage);
        // After the turn the photo is 300x400 and Fit frames all of it. The green stripe moves to
        // the top rows, so row 200 sees only red at x 250 or blue at x 50.
        assertSize(300, 400, turned);
        assertEquals(Color.RED, hue(turned.getPixel(250, 200)));
        assertEquals(Color.BLUE, hue(turned.getPixel(50, 200)));
    }

    private static void drag(View v, float x1, float y1, float x2, float y2) {
        // A single MOVE between DOWN and UP delivers the whole displacement in one step.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void touchMovesAndResizesFrameWithinPhotoKeepingRatio() throws IOException {
        CropActivity a = start(photo());
        click(a, R.id.button1_1); // frame x 50..350 of the photo
        CropImageView v = a.findViewById(R.id.cropImageView);
        // s is the factor that fits the 400x300 photo into the view, and x0 and y0 are the
        // letterbox offsets. Photo point (px, py) therefore sits at view point (x0 + px*s, y0 +
        // py*s).
        float s = Math.min(v.getWidth() / 400f, v.getHeight() / 300f);
        float x0 = (v.getWidth() - 400 * s) / 2, y0 = (v.getHeight() - 300 * s) / 2;
        // Dragged far left from inside, the frame stops at the photo's left edge.
        drag(v, x0 + 200 * s, y0 + 150 * s, x0 - 200 * s, y0 + 150 * s);
        // The 400 px drag would put the frame at x -350..-50. Clamped to 0..300, it now covers the
        // stripe, so photo point (5,150) shows green.
        Bitmap moved = v.getCroppedBitmap();
        assertSize(300, 300, moved);
        assertEquals(Color.GREEN, hue(moved.getPixel(5, 150)));
        // Bottom-right corner to (200,250): the larger stretch wins, still square.
        drag(v, x0 + 300 * s, y0 + 300 * s, x0 + 200 * s, y0 + 250 * s);
        // The corner moves from (300,300) to (200,250), which is 200 wide by 250 tall. The frame
        // keeps the larger side, 250, and stays square.
        assertSize(250, 250, v.getCroppedBitmap());
        // Pulled beyond the photo, the corner stops at its bottom edge.
        drag(v, x0 + 250 * s, y0 + 250 * s, x0 + 500 * s, y0 + 500 * s);
        // Dragging from (250,250) towards (500,500) would make the square 500, but the photo's
        // bottom edge at 300 caps it at 300x300.
        assertSize(300, 300, v.getCroppedBitmap());
    }

    @Test
    public void selectedRatioCardIsWhiteOthersGrey() throws IOException {
        CropActivity a = start(photo());
        int[] cards = {R.id.buttonFitImage, R.id.button1_1, R.id.button3_4, R.id.button4_3,
                R.id.button9_16, R.id.button16_9, R.id.buttonFree, R.id.buttonCustom};
        // Each card is picked in turn, so every card is checked in both its white and its grey
        // state.
        for (int picked : cards) {
            click(a, picked);
            for (int card : cards) {
                int color = ((CardView) a.findViewById(card)).getCardBackgroundColor().getDefaultColor();
                assertEquals(card == picked ? Color.WHITE : Color.GRAY, color);
            }
        }
    }

    @Test
    public void backOpensGallery() throws IOException {
        CropActivity a = start(photo());
        click(a, R.id.buttonback);
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsPhotoWithOutsideDimmedOrFinishesWithoutList() throws IOException {
        // Without extras there is no photo list, and the screen finishes at once.
        assertTrue(Robolectric.buildActivity(CropActivity.class).setup().get().isFinishing());
        CropActivity a = start(photo());
        assertFalse(a.isFinishing());
        click(a, R.id.button1_1);
        CropImageView v = a.findViewById(R.id.cropImageView);
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        float s = Math.min(v.getWidth() / 400f, v.getHeight() / 300f);
        float x0 = (v.getWidth() - 400 * s) / 2, y0 = (v.getHeight() - 300 * s) / 2;
        // Photo point (200,75) lies inside the 50..350 frame in the red half. Point (25,75) lies
        // in the stripe outside the frame, where the green must show dimmed below 150.
        int inside = shot.getPixel((int) (x0 + 200 * s), (int) (y0 + 75 * s));
        int outside = shot.getPixel((int) (x0 + 25 * s), (int) (y0 + 75 * s));
        assertEquals(Color.RED, hue(inside));
        assertTrue(Color.red(inside) > 200);
        assertEquals(Color.GREEN, hue(outside));
        assertTrue(Color.green(outside) < 150);
        // An unreadable file shows nothing; Done then saves nothing and starts nothing.
        CropActivity bad = start(new File(tmp.getRoot(), "none.jpg").getPath());
        click(bad, R.id.buttonDone);
        assertNull(shadowOf(bad).getNextStartedActivity());
        // While DCIM/.temp is a file, not a folder, the crop can't be written: no editor opens.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // mkdirs makes DCIM exist so that createNewFile can place a plain file named .temp in it.
        dcim.mkdirs();
        assertTrue(new File(dcim, ".temp").createNewFile());
        click(a, R.id.buttonDone);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void turningTheDeviceKeepsThePhotoToCrop() throws IOException {
        Intent intent = start(photo()).getIntent();
        // recreate() destroys and rebuilds the activity as a configuration change does, and the
        // crop must still come from the photo in the intent.
        CropActivity a = Robolectric.buildActivity(CropActivity.class, intent).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.button1_1, R.id.buttonDone);
        assertSize(300, 300, BitmapFactory.decodeFile(shadowOf(a).getNextStartedActivity().getStringExtra("CROP_PATH")));
    }
}
