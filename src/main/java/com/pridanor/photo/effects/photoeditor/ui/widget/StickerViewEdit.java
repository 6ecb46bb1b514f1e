package com.pridanor.photo.effects.photoeditor.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A movable sticker over the editing canvas. The view fills its parent and draws one bitmap placed
 * by a matrix, first centred. In edit mode a frame surrounds the bitmap, with a delete control at
 * its top-left corner, a resize-and-turn control at its bottom-right corner and, for a text
 * sticker, a bring-to-top control at its top-right corner. Touches that miss the bitmap and the
 * controls are not taken, so they reach the views below.
 */
public class StickerViewEdit extends View {

    /** Receives the sticker's delete, select and bring-to-top taps. */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViewEdit stickerViewEdit);

        void onTop(StickerViewEdit stickerViewEdit);
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int RESIZE = 2;

    private final boolean image;
    private final float radius;
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX;
    private float lastY;

    /** An image sticker. */
    public StickerViewEdit(Context context) {
        this(context, true);
    }

    /**
     * @param image false makes a text sticker, which also gets the bring-to-top control
     */
    public StickerViewEdit(Context context, boolean image) {
        super(context);
        this.image = image;
        radius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * Sets the text sticker's bitmap. The status bar height is not used: the bitmap is placed in
     * this view's own coordinates, so no screen offset applies.
     */
    public void setBitmap1(Bitmap bitmap, int statusBarHeight) {
        this.bitmap = bitmap;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size centres the bitmap; later size changes keep where the user put it.
        if (oldw == 0 && oldh == 0) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    /** The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] p = corners();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
        }
        drawControl(canvas, p[0], p[1], Color.RED);
        drawControl(canvas, p[4], p[5], Color.BLUE);
        if (!image) {
            drawControl(canvas, p[2], p[3], Color.GREEN);
        }
    }

    private void drawControl(Canvas canvas, float x, float y, int color) {
        controlPaint.setStyle(Paint.Style.FILL);
        controlPaint.setColor(color);
        canvas.drawCircle(x, y, radius, controlPaint);
        controlPaint.setStyle(Paint.Style.STROKE);
        controlPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, radius, controlPaint);
    }

    private boolean near(float x, float y, float cx, float cy) {
        return Math.hypot(x - cx, y - cy) <= radius;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                if (inEdit && near(x, y, p[0], p[1])) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && !image && near(x, y, p[2], p[3])) {
                    operationListener.onTop(this);
                    return true;
                }
                if (inEdit && near(x, y, p[4], p[5])) {
                    mode = RESIZE;
                } else if (onBitmap(x, y)) {
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                    mode = DRAG;
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(c);
                    double before = Math.hypot(lastX - c[0], lastY - c[1]);
                    double after = Math.hypot(x - c[0], y - c[1]);
                    // A touch right on the centre would scale the sticker to nothing, and it
                    // could never be scaled back.
                    if (after == 0) {
                        return true;
                    }
                    float scale = (float) (after / before);
                    float degrees = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0])
                            - Math.atan2(lastY - c[1], lastX - c[0]));
                    matrix.postScale(scale, scale, c[0], c[1]);
                    matrix.postRotate(degrees, c[0], c[1]);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return false;
    }
}
