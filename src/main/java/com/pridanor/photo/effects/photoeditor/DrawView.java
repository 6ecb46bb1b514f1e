package com.pridanor.photo.effects.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Glitter layer over the editor's photo. A finger stroke stamps the brush image saved in
 * DrawAndFunPreferences along its path, or in eraser mode clears the glitter under it. Strokes
 * are kept on undo and redo stacks and painted into an offscreen transparent bitmap.
 */
public class DrawView extends View {

    /**
     * Brush names in glitter index order 1 to 21; each uses the thumbnail with the same number.
     */
    private static final List<String> BRUSH_NAMES = Arrays.asList("star", "heart", "multistar",
            "lovesmiley", "winksmiley", "collsmiley", "flower", "wine", "leaf", "fly", "heartshape",
            "butterfly", "lbutterfly", "new1", "new2", "new3", "new4", "new5", "new6", "new7", "new8");
    private static final int[] BRUSH_IMAGES = {R.drawable.thumb_1, R.drawable.thumb_2,
            R.drawable.thumb_3, R.drawable.thumb_4, R.drawable.thumb_5, R.drawable.thumb_6,
            R.drawable.thumb_7, R.drawable.thumb_8, R.drawable.thumb_9, R.drawable.thumb_10,
            R.drawable.thumb_11, R.drawable.thumb_12, R.drawable.thumb_13, R.drawable.thumb_14,
            R.drawable.thumb_15, R.drawable.thumb_16, R.drawable.thumb_17, R.drawable.thumb_18,
            R.drawable.thumb_19, R.drawable.thumb_20, R.drawable.thumb_21};
    /**
     * A stamp is a square of STAMP_SCALE times the width from changeWidth (10 gives 40 px).
     * Stamps are placed one stamp size apart along the stroke, so they do not overlap.
     */
    private static final int STAMP_SCALE = 4;
    /**
     * Fixed stroke width of the eraser, in pixels.
     */
    private static final float ERASER_WIDTH = 60;

    /**
     * Strokes are drawn only while this is true and allowDrawing(true) was called.
     */
    public boolean is_drawing;
    private boolean drawingAllowed;
    private boolean eraserMode;
    private int bitmapAlpha = 255;
    private int width = 10;

    private final ArrayList<Stroke> undoStrokes = new ArrayList<>();
    private final ArrayList<Stroke> redoStrokes = new ArrayList<>();
    private Stroke currentStroke;
    private Bitmap layer;
    private Canvas layerCanvas;
    private final Paint stampPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * One finger stroke: stamp centres with the brush image, or the touch points of an eraser
     * stroke (brush null).
     */
    private static class Stroke {
        final ArrayList<PointF> points = new ArrayList<>();
        Bitmap brush;
        int alpha;
        int size;
    }

    public DrawView(Context context) {
        super(context);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth(ERASER_WIDTH);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Alpha (0 to 255) of the strokes drawn from now on.
     */
    public void setBitmap_alpha(int alpha) {
        bitmapAlpha = alpha;
    }

    /**
     * Erased glitter becomes transparent, showing the photo below, so bgColor (always 0, the
     * transparent colour, in the editor) is not painted.
     */
    public void setEraserMode(boolean on, int bgColor) {
        eraserMode = on;
    }

    public void changeWidth(int width) {
        this.width = width;
    }

    public void allowDrawing(boolean allow) {
        drawingAllowed = allow;
    }

    public int getUndoPointArraySize() {
        return undoStrokes.size();
    }

    public int getRedoPointArraySize() {
        return redoStrokes.size();
    }

    public void undoPoints() {
        if (!undoStrokes.isEmpty()) {
            redoStrokes.add(undoStrokes.remove(undoStrokes.size() - 1));
            redrawAll();
        }
    }

    public void redoPoints() {
        if (!redoStrokes.isEmpty()) {
            undoStrokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            redrawAll();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            redrawAll();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    /**
     * Touches pass through to the views below while drawing is off.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!is_drawing || !drawingAllowed) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    extendStroke(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    extendStroke(x, y);
                    finishStroke();
                }
                break;
        }
        return true;
    }

    private void startStroke(float x, float y) {
        currentStroke = new Stroke();
        currentStroke.alpha = bitmapAlpha;
        currentStroke.size = width * STAMP_SCALE;
        if (!eraserMode) {
            // The brush is read at each stroke start, so a newly picked brush applies from the
            // next stroke.
            String name = DrawAndFunPreferences.getInstance(getContext()).getBrushType();
            int index = Math.max(0, BRUSH_NAMES.indexOf(name));
            Bitmap image = BitmapFactory.decodeResource(getResources(), BRUSH_IMAGES[index]);
            currentStroke.brush = Bitmap.createScaledBitmap(image, currentStroke.size,
                    currentStroke.size, true);
        }
        addPoint(x, y);
    }

    /**
     * An eraser stroke keeps every touch point. A brush stroke adds stamps one stamp size apart
     * on the line from its last stamp towards (x, y).
     */
    private void extendStroke(float x, float y) {
        if (currentStroke.brush == null) {
            addPoint(x, y);
            return;
        }
        int size = currentStroke.size;
        PointF last = currentStroke.points.get(currentStroke.points.size() - 1);
        float dx = x - last.x;
        float dy = y - last.y;
        float distance = (float) Math.hypot(dx, dy);
        int steps = (int) (distance / size);
        for (int i = 1; i <= steps; i++) {
            float t = i * size / distance;
            addPoint(last.x + dx * t, last.y + dy * t);
        }
    }

    private void addPoint(float x, float y) {
        currentStroke.points.add(new PointF(x, y));
        drawStroke(currentStroke, currentStroke.points.size() - 1);
        invalidate();
    }

    private void finishStroke() {
        undoStrokes.add(currentStroke);
        redoStrokes.clear();
        currentStroke = null;
        if (getContext() instanceof EditorActivity) {
            ((EditorActivity) getContext()).refreshUIOnDraw();
        }
    }

    private void redrawAll() {
        if (layer == null) {
            return;
        }
        layer.eraseColor(0);
        for (Stroke stroke : undoStrokes) {
            for (int i = 0; i < stroke.points.size(); i++) {
                drawStroke(stroke, i);
            }
        }
        invalidate();
    }

    /**
     * Draws point i of a stroke into the layer: a stamp centred on it, or for the eraser the
     * segment from the previous point.
     */
    private void drawStroke(Stroke stroke, int i) {
        if (layerCanvas == null) {
            return;
        }
        PointF p = stroke.points.get(i);
        if (stroke.brush != null) {
            stampPaint.setAlpha(stroke.alpha);
            float half = stroke.size / 2f;
            layerCanvas.drawBitmap(stroke.brush, p.x - half, p.y - half, stampPaint);
        } else {
            PointF from = i > 0 ? stroke.points.get(i - 1) : p;
            layerCanvas.drawLine(from.x, from.y, p.x, p.y, eraserPaint);
        }
    }
}
