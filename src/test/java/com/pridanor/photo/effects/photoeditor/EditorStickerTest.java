package com.pridanor.photo.effects.photoeditor;

import static com.pridanor.photo.effects.photoeditor.EditorScreen.click;
import static com.pridanor.photo.effects.photoeditor.EditorScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pridanor.photo.effects.photoeditor.ui.widget.StickerViewEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


/**
 * Issue 7: stickers are placed from the grid, dragged, switched and deleted; typed text becomes a
 * sticker in the chosen colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {

    @Test
    public void stickersPlaceDragSwitchAndDelete() throws Exception {
        EditorActivity a = openEditor();
        ViewGroup root = a.findViewById(R.id.rlMain);
        View include = a.findViewById(R.id.relative_include);
        click(a.findViewById(R.id.ll_emoji));
        assertEquals(View.VISIBLE, include.getVisibility());
        RecyclerView grid = a.findViewById(R.id.sticker_recyclerview);
        assertEquals(194, grid.getAdapter().getItemCount());

        StickerViewEdit first = addSticker(a, root, 0);
        assertNotEquals(View.VISIBLE, include.getVisibility());
        // The delete control (red) marks the bitmap's top-left corner.
        float[] del = find(first, Color.RED);
        assertTrue(del[0] > 0);
        touch(root, first, del[1] + 20, del[2] + 20, 80, 80);
        float[] moved = find(first, Color.RED);
        assertEquals(del[1] + 80, moved[1], 1);
        assertEquals(del[2] + 80, moved[2], 1);

        click(a.findViewById(R.id.ll_emoji));
        StickerViewEdit second = addSticker(a, root, 1);
        assertSame(second, a.mCurrentView);
        assertEquals(0, find(first, Color.RED)[0], 0);
        assertTrue(find(second, Color.RED)[0] > 0);

        // The first sticker now lies clear of the second, so touches there pass through the second
        // to the first, which becomes the one in edit.
        touch(root, first, moved[1] + 20, moved[2] + 20, 0, 0);
        assertSame(first, a.mCurrentView);
        assertEquals(0, find(second, Color.RED)[0], 0);
        del = find(first, Color.RED);
        touch(root, first, del[1], del[2], 0, 0);
        assertNull(first.getParent());
        assertSame(root, second.getParent());
    }

    @Test
    public void textBecomesStickerInChosenColour() throws Exception {
        EditorActivity a = openEditor();
        ViewGroup root = a.findViewById(R.id.rlMain);
        click(a.findViewById(R.id.ll_text));
        idle(0);
        EditText field = a.findViewById(R.id.ed_add_text);
        field.setText("Hello");
        RecyclerView colours = a.findViewById(R.id.recyclerView_color);
        colours.getChildAt(5).performClick();
        int colour = field.getCurrentTextColor();
        assertNotEquals(Color.WHITE, colour);
        Typeface before = field.getTypeface();
        RecyclerView fonts = a.findViewById(R.id.recyclerView_font);
        fonts.getChildAt(0).performClick();
        assertNotEquals(before, field.getTypeface());

        int children = root.getChildCount();
        click(a.findViewById(R.id.iv_done_text));
        idle(0);
        assertEquals(children + 1, root.getChildCount());
        StickerViewEdit text = (StickerViewEdit) root.getChildAt(children);
        assertSame(text, a.mCurrentView);
        assertTrue(find(text, colour)[0] > 10);
        assertEquals("", field.getText().toString());

        click(a.findViewById(R.id.iv_done_text));
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast().trim());
        assertEquals(children + 1, root.getChildCount());
    }

    private static EditorActivity openEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        return EditorScreen.open(photo);
    }

    /** Taps grid item i once the grid is laid out, and returns the sticker it placed. */
    private static StickerViewEdit addSticker(EditorActivity a, ViewGroup root, int i) {
        idle(0);
        RecyclerView grid = a.findViewById(R.id.sticker_recyclerview);
        grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        StickerViewEdit sticker = (StickerViewEdit) root.getChildAt(root.getChildCount() - 1);
        assertSame(sticker, a.mCurrentView);
        // Lays the sticker out and lets its scale-up finish.
        idle(600);
        return sticker;
    }

    /**
     * A finger pressed at (x, y) of the sticker's own drawing, moved by (dx, dy) and lifted. The
     * events go to the canvas, so the point is mapped through the sticker's scale first.
     */
    private static void touch(ViewGroup root, View sticker, float x, float y, float dx, float dy) {
        float[] p = {x, y, x + dx, y + dy};
        sticker.getMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, p[2], p[3], 0));
    }

    /** Count of opaque pixels of exactly this colour in what the view draws, and their mean x, y. */
    private static float[] find(View view, int color) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        float[] r = new float[3];
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == color) {
                    r[0]++;
                    r[1] += x;
                    r[2] += y;
                }
            }
        }
        r[1] /= r[0];
        r[2] /= r[0];
        return r;
    }
}
