/*
 * Robolectric tests of the editor screen with native graphics. EditorScreen.open starts the editor
 * with a 200x150 blue bitmap, or with none. The first two tests check what the screen shows or
 * reports on opening. The third test draws strokes by dispatching touch events to the drawing
 * view. It then renders that view into a bitmap and measures one row's painted pixels and peak
 * alpha, which it compares across undo, redo, lowered opacity and the eraser item.
 */
package com.pridanor.photo.effects.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pridanor.photo.effects.photoeditor.EditorScreen.click;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.pridanor.photo.effects.photoeditor.system.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


/**
 * Issue 5: the editor opens the cropped photo, and glitter strokes draw, undo, redo, fade and
 * erase.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorGlitterTest {

    @Test
    public void opensCroppedPhotoOnGlitterPanel() throws Exception {
        EditorActivity a = openEditor(true);
        // The bitmap handed in reaches the activity unscaled: 200x150 in cropbitmap and 200x150 in
        // the background view.
        assertEquals(200, a.cropbitmap.getWidth());
        assertEquals(150, a.cropbitmap.getHeight());
        ImageView blur = a.findViewById(R.id.ivBackgroundBlur);
        Bitmap shown = ((BitmapDrawable) blur.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(150, shown.getHeight());
        View square = a.findViewById(R.id.rlMainALl);
        assertTrue(Config.SCREENWIDTH > 0);
        // The editing area is a square whose side is Config.SCREENWIDTH.
        assertEquals(Config.SCREENWIDTH, square.getWidth());
        assertEquals(Config.SCREENWIDTH, square.getHeight());
        ViewFlipper flipper = a.findViewById(R.id.view_flipper_editor);
        assertEquals(1, flipper.getDisplayedChild());
    }

    @Test
    public void opensWithoutPhotoWithToast() throws Exception {
        EditorActivity a = openEditor(false);
        assertEquals("Sorry!! Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(a.cropbitmap);
        assertFalse(a.isFinishing());
    }

    @Test
    public void glitterStrokeUndoRedoOpacityAndEraser() throws Exception {
        EditorActivity a = openEditor(true);
        RecyclerView list = a.findViewById(R.id.recycler_glitter);
        // Position 2 selects the heart brush. The loop then polls up to 300 times with 10 ms
        // sleeps, idling the main looper each round, until the view reports is_drawing.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        for (int i = 0; i < 300 && !a.drawView.is_drawing; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("heart", DrawAndFunPreferences.getInstance(a).getBrushType());
        DrawView view = a.drawView;
        int y = view.getHeight() / 4;
        stroke(view, y);
        // full is [painted pixels in row y, their highest alpha] after one stroke at full opacity.
        int[] full = alphaAlong(view, y);
        assertTrue(full[0] > 0);
        // Undo shows at full alpha once a stroke exists, while redo stays at 0.4 as long as
        // nothing has been undone.
        assertEquals(1.0f, a.btnUndo.getAlpha(), 0);
        assertEquals(0.4f, a.btnRedo.getAlpha(), 0);

        click(a.btnUndo);
        // After undo the row is empty; redo brings back exactly the same pixels.
        assertEquals(0, alphaAlong(view, y)[0]);
        assertEquals(1.0f, a.btnRedo.getAlpha(), 0);
        click(a.btnRedo);
        assertArrayEquals(full, alphaAlong(view, y));

        // Opacity 40 gives alpha 102 of 255.
        a.opacity.setProgress(40);
        // SeekBar.setProgress does not call onStopTrackingTouch, so the test calls the listener
        // itself to apply the new opacity.
        a.barOpacityOnSeekBarChangeListener.onStopTrackingTouch(a.opacity);
        int y2 = view.getHeight() * 3 / 4;
        stroke(view, y2);
        int[] faint = alphaAlong(view, y2);
        assertTrue(faint[0] > 0);
        // The faint stroke's peak alpha is the full peak scaled by 102/255, within 2; for example,
        // a full peak of 255 gives 102.
        assertEquals(full[1] * 102 / 255f, faint[1], 2);

        // Item 0 ("none") erases; the erasing stroke can itself be undone.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        stroke(view, y);
        // The eraser clears row y but leaves the faint stroke on row y2 untouched.
        assertEquals(0, alphaAlong(view, y)[0]);
        assertArrayEquals(faint, alphaAlong(view, y2));
        click(a.btnUndo);
        assertArrayEquals(full, alphaAlong(view, y));
    }

    private static EditorActivity openEditor(boolean withPhoto) throws Exception {
        Bitmap photo = null;
        if (withPhoto) {
            photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
        }
        return EditorScreen.open(photo);
    }

    /** A finger stroke along row y from 1/8 to 7/8 of the view's width. */
    private static void stroke(View view, int y) {
        long t = SystemClock.uptimeMillis();
        int w = view.getWidth();
        // The stroke is DOWN at w/8, MOVEs at 2/8 through 7/8 and UP at 7/8, with timestamps
        // rising by 1 ms so the events form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 8f, y, 0));
        for (int i = 2; i <= 7; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, w * i / 8f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 8, MotionEvent.ACTION_UP, w * 7 / 8f, y, 0));
    }

    /** Number of non-transparent pixels in row y of what the view draws, and their highest alpha. */
    private static int[] alphaAlong(View view, int y) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view is drawn into a fresh transparent bitmap, so any pixel with alpha above 0 came
        // from the view's own drawing.
        view.draw(new Canvas(b));
        int[] result = new int[2];
        for (int x = 0; x < b.getWidth(); x++) {
            int alpha = Color.alpha(b.getPixel(x, y));
            if (alpha > 0) {
                result[0]++;
                result[1] = Math.max(result[1], alpha);
            }
        }
        return result;
    }
}
