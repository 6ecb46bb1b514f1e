/*
 * Robolectric tests of the editor's tools on a 400x300 photo whose four quarters have distinct
 * colours, so flips, rotations and colour changes can be read from the corners. A @Before method
 * draws the photo and opens a fresh editor for each test. The helpers click tabs past the editor's
 * click guard, drag seek bars with real touch events, and read the bitmap in ivBackgroundBlur. Tab
 * switching, blur, brightness, contrast and saturation bars with their resets, flip and rotate
 * tools with their icons, and border and shape overlays are each checked through that shown bitmap
 * or the views' state.
 */
package com.pridanor.photo.effects.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.pridanor.photo.effects.photoeditor.EditorScreen.idle;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * Issue 6: the editor's tabs, blur, adjustment bars, flips and rotations, borders and shapes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    // Corner colours of the 400x300 photo: top-left, top-right, bottom-left, bottom-right.
    private static final int A = Color.rgb(200, 40, 40), B = Color.rgb(40, 200, 40),
            C = Color.rgb(40, 40, 200), D = Color.rgb(200, 200, 40);
    /**
     * This editor is opened again before every test, so no state carries over from one test to the
     * next.
     */
    private EditorActivity a;

    @Before
    public void openEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        int[] colors = {A, B, C, D};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // Quarter i goes to column i % 2 and row i / 2: for i = 3 the rectangle is (200, 150,
            // 400, 300), the bottom-right quarter in colour D.
            new Canvas(photo).drawRect(i % 2 * 200, i / 2 * 150, i % 2 * 200 + 200, i / 2 * 150 + 150, paint);
        }
        a = EditorScreen.open(photo);
    }

    @Test
    public void eachTabShowsItsPanelAndOnlyGlitterDraws() {
        // The tab and label arrays run in parallel, so the label at index i belongs to the tab at
        // index i, and tab i is expected to show flipper child i + 1.
        int[] tabs = {R.id.iv_filter, R.id.iv_blur, R.id.iv_border, R.id.iv_shapes, R.id.iv_tools,
                R.id.iv_adjust, R.id.ll_emoji, R.id.ll_text};
        int[] labels = {R.id.filtertext, R.id.blurtext, R.id.bordertext, R.id.shapestext,
                R.id.toolstext, R.id.tv_adjust, R.id.emoji_text, R.id.add_text};
        ViewFlipper flipper = a.findViewById(R.id.view_flipper_editor);
        for (int i = 0; i < tabs.length; i++) {
            // From the glitter tab, where drawing is on.
            click(R.id.iv_filter);
            click(tabs[i]);
            assertEquals(i + 1, flipper.getDisplayedChild());
            for (int k = 0; k < labels.length; k++) {
                // Only the label of the selected tab is white; all the others are gray.
                assertEquals(k == i ? Color.WHITE : Color.GRAY,
                        ((TextView) a.findViewById(labels[k])).getCurrentTextColor());
            }
            // Only tab 0 (iv_filter) leaves drawing on; every other tab turns it off.
            assertEquals("tab " + i, i == 0, a.drawView.is_drawing);
        }
    }

    @Test
    public void blurIsRebuiltWhenTheDragEnds() {
        click(R.id.iv_blur);
        // The bitmap is read before the drag so the test can tell a rebuilt bitmap from the old
        // one.
        Bitmap before = shown();
        drag(R.id.sb_blur, 20);
        assertEquals(20, ((SeekBar) a.findViewById(R.id.sb_blur)).getProgress());
        // The blur itself is RenderScript's work, which computes nothing on this host.
        assertNotSame(before, shown());
        // The rebuilt bitmap keeps the photo's size of 400x300.
        assertEquals(400, shown().getWidth());
        assertEquals(300, shown().getHeight());
    }

    @Test
    public void adjustBarsChangeThePhotoAndResetRestoresIt() {
        click(R.id.iv_adjust);
        int[] tabs = {R.id.ll_brightness, R.id.ll_contrast, R.id.ll_saturation};
        int[] panels = {R.id.linear_brightness, R.id.linear_contrast, R.id.linear_saturation};
        int[] bars = {R.id.brightnessBar, R.id.contrastBar, R.id.saturationBar};
        int[] resets = {R.id.resetBrightness, R.id.resetContrast, R.id.resetSaturation};
        // These are the progress values each reset restores. The drag targets are full brightness,
        // contrast 20 and saturation 0.
        int[] neutral = {50, 10, 256};
        int[] dragTo = {100, 20, 0};
        for (int i = 0; i < 3; i++) {
            // Another adjust tab is clicked first, so the click on tab i is always a real switch;
            // for i = 0 this is contrast, then brightness.
            click(tabs[(i + 1) % 3]);
            click(tabs[i]);
            for (int k = 0; k < 3; k++) {
                assertEquals(k == i ? View.VISIBLE : View.INVISIBLE, a.findViewById(panels[k]).getVisibility());
            }
            drag(bars[i], dragTo[i]);
            // Corner 0 starts as A, rgb(200, 40, 40), so each bar's effect can be checked against
            // that known colour.
            int c = corner(0);
            if (i == 0) {
                // Brightness dragged to 100 turns the top-left corner fully white.
                assertEquals(Color.WHITE, c);
            } else if (i == 1) {
                // Contrast at 20 spreads A's channels apart, from (200, 40, 40) to (255, 80, 80).
                assertEquals(Color.rgb(255, 80, 80), c);
            } else {
                // Saturation 0 leaves a gray pixel, with all three channels equal.
                assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
            }
            click(resets[i]);
            assertEquals(neutral[i], ((SeekBar) a.findViewById(bars[i])).getProgress());
            // A reset must bring back the exact original colour, not just a nearby one.
            assertEquals(A, corner(0));
        }
    }

    @Test
    public void toolsFlipAndRotateThePhoto() {
        click(R.id.iv_tools);
        int[] tools = {R.id.imageFlipV, R.id.imageFlipH, R.id.imageRotateRight, R.id.imageRotateLeft};
        int[] icons = {R.drawable.reflect_y_icon, R.drawable.reflect_x_icon,
                R.drawable.rotate_right_icon, R.drawable.rotate_left_icon};
        int[] pressed = {R.drawable.reflect_y_white, R.drawable.reflect_x_white,
                R.drawable.rotate_right_white, R.drawable.rotate_left_white};
        // Corners after each press, one press after the other.
        int[][] corners = {{C, D, A, B}, {D, C, B, A}, {B, D, A, C}, {D, C, B, A}};
        // The presses add up. Starting from A B over C D, a vertical flip gives C D over A B, and
        // a horizontal flip gives D C over B A. Rotating right then gives B D over A C in a
        // 300x400 bitmap, and rotating left returns D C over B A at 400x300.
        for (int i = 0; i < 4; i++) {
            click(tools[i]);
            // Only after the single right rotation (i = 2) are width and height swapped; the left
            // rotation swaps them back.
            assertEquals(i == 2 ? 300 : 400, shown().getWidth());
            assertEquals(i == 2 ? 400 : 300, shown().getHeight());
            for (int k = 0; k < 4; k++) {
                assertEquals(corners[i][k], corner(k));
                ImageView tool = a.findViewById(tools[k]);
                // getCreatedFromResId tells which drawable resource the tool's icon came from.
                // Only the tool just pressed shows its white icon.
                assertEquals(k == i ? pressed[k] : icons[k], shadowOf(tool.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void borderAndShapeItemsCoverTheCanvasAndItemZeroClears() throws Exception {
        // Each row holds the tab to open, its list, and the drawable that list item 3 is expected
        // to place.
        int[][] cases = {{R.id.iv_border, R.id.recyclerView_Border, R.drawable.border_3},
                {R.id.iv_shapes, R.id.recyclerView_Shapes, R.drawable.sh4}};
        ImageView[] overlays = {a.mBorderImage, a.mShapeImage};
        for (int i = 0; i < 2; i++) {
            click(cases[i][0]);
            RecyclerView list = a.findViewById(cases[i][1]);
            list.findViewHolderForAdapterPosition(3).itemView.performClick();
            // The loop waits up to 300 rounds for the overlay to become a BitmapDrawable. Each
            // round advances the main looper by 20 ms and sleeps 10 ms of real time. If it never
            // changes, the cast below fails.
            for (int t = 0; t < 300 && !(overlays[i].getDrawable() instanceof BitmapDrawable); t++) {
                idle(20);
                Thread.sleep(10);
            }
            Bitmap overlay = ((BitmapDrawable) overlays[i].getDrawable()).getBitmap();
            // sameAs compares the overlay pixel by pixel with the drawable decoded straight from
            // resources.
            assertTrue(overlay.sameAs(BitmapFactory.decodeResource(a.getResources(), cases[i][2])));
            idle(100);
            // The selected item's background is white and item 0's is black.
            assertEquals(Color.WHITE, background(list, 3));
            assertEquals(Color.BLACK, background(list, 0));
            // Item 0 clears the overlay to a transparent ColorDrawable instead of placing a
            // picture.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(Color.TRANSPARENT, ((ColorDrawable) overlays[i].getDrawable()).getColor());
        }
    }

    private static int background(RecyclerView list, int position) {
        // The cast requires the item's background to be a ColorDrawable.
        return ((ColorDrawable) list.findViewHolderForAdapterPosition(position).itemView.getBackground()).getColor();
    }

    private Bitmap shown() {
        ImageView photo = a.findViewById(R.id.ivBackgroundBlur);
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    /** Colour near corner k of the shown photo: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
    private int corner(int k) {
        Bitmap b = shown();
        // Sampling 10 pixels in from the edges stays well inside one quarter. For k = 1 on a
        // 400x300 bitmap the point is (390, 10).
        return b.getPixel(k % 2 == 0 ? 10 : b.getWidth() - 10, k < 2 ? 10 : b.getHeight() - 10);
    }

    /** Clicks past the editor's click guard and lets the screen lay out. */
    private void click(int id) {
        EditorScreen.click(a.findViewById(id));
        // The extra 100 ms lets the screen lay out after the click, before anything is measured.
        idle(100);
    }

    /** A finger drag on the bar from its middle to the given progress, then let go. */
    private void drag(int id, int progress) {
        SeekBar bar = a.findViewById(id);
        int left = bar.getPaddingLeft();
        // Progress is mapped linearly across the track between the paddings. For example, with
        // width 300, padding 16 on each side and max 100, progress 20 gives x = 16 + 268 * 20 /
        // 100 = 69.6.
        float x = left + (bar.getWidth() - left - bar.getPaddingRight()) * progress / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The press starts in the bar's middle so it lands on the track, and the move and lift
        // then set the progress.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }
}
