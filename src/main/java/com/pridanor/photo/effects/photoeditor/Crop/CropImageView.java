package com.pridanor.photo.effects.photoeditor.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop view of the crop screen: shows the photo fitted and centred in the view, with a crop frame
 * over it (outside dimmed). Dragging inside the frame moves it, dragging a corner resizes it; the
 * frame keeps the mode's ratio and stays within the photo. The frame is kept in photo pixels, so
 * the crop does not depend on the view's size.
 */
public class CropImageView extends View {

    public enum CropMode { FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE }

    /** ROTATE_90D turns the photo a quarter turn clockwise, ROTATE_M90D anticlockwise. */
    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    /** How near (dp) to a corner a touch must land to grab it. */
    private static final float CORNER_REACH_DP = 24;
    /** Smallest frame side (dp on screen) a corner drag leaves. */
    private static final float MIN_FRAME_DP = 32;

    private Bitmap mBitmap;
    private CropMode mCropMode = CropMode.FIT_IMAGE;
    /** Ratio set by setCustomRatio; 0 while a CropMode ratio is in use. */
    private int mCustomX, mCustomY;
    /** The crop frame, in photo pixels. */
    private final RectF mFrame = new RectF();
    /** The photo's place in the view, set by fit(). */
    private final RectF mPhotoRect = new RectF();

    /** Dragged corner: -1 left/top, 1 right/bottom, 0 when no corner is held. */
    private int mCornerX, mCornerY;
    private boolean mMoving;
    /** Last touch point, in photo pixels. */
    private float mLastX, mLastY;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mDimPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDimPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageResource(int resId) {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /** A null bitmap shows nothing; getCroppedBitmap then returns null. */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layFrame();
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        mCustomX = 0;
        mCustomY = 0;
        layFrame();
    }

    /** Selects the ratio x:y (width:height) for the frame. */
    public void setCustomRatio(int x, int y) {
        mCustomX = x;
        mCustomY = y;
        layFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        layFrame();
    }

    /** The framed part of the (turned) photo at the photo's resolution, or null with no photo. */
    public Bitmap getCroppedBitmap() {
        if (mBitmap == null) {
            return null;
        }
        int left = Math.round(mFrame.left);
        int top = Math.round(mFrame.top);
        return Bitmap.createBitmap(mBitmap, left, top,
                Math.round(mFrame.right) - left, Math.round(mFrame.bottom) - top);
    }

    /** Width / height the frame must keep, or 0 when any ratio goes (FREE). */
    private float ratio() {
        if (mCustomX > 0) {
            return (float) mCustomX / mCustomY;
        }
        switch (mCropMode) {
            case SQUARE:
                return 1f;
            case RATIO_3_4:
                return 3f / 4f;
            case RATIO_4_3:
                return 4f / 3f;
            case RATIO_9_16:
                return 9f / 16f;
            case RATIO_16_9:
                return 16f / 9f;
            case FREE:
                return 0f;
            default:
                return (float) mBitmap.getWidth() / mBitmap.getHeight();
        }
    }

    /** Lays the frame as the largest frame of the current ratio, centred in the photo. */
    private void layFrame() {
        if (mBitmap != null) {
            float w = mBitmap.getWidth();
            float h = mBitmap.getHeight();
            float r = ratio();
            if (r > 0) {
                if (w / h > r) {
                    w = h * r;
                } else {
                    h = w / r;
                }
            }
            float left = (mBitmap.getWidth() - w) / 2;
            float top = (mBitmap.getHeight() - h) / 2;
            mFrame.set(left, top, left + w, top + h);
        }
        invalidate();
    }

    /** Places the photo fitted and centred in the view (mPhotoRect); returns view px per photo px. */
    private float fit() {
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float left = (getWidth() - mBitmap.getWidth() * scale) / 2;
        float top = (getHeight() - mBitmap.getHeight() * scale) / 2;
        mPhotoRect.set(left, top, left + mBitmap.getWidth() * scale, top + mBitmap.getHeight() * scale);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        float scale = fit();
        canvas.drawBitmap(mBitmap, null, mPhotoRect, mBitmapPaint);
        float left = mPhotoRect.left + mFrame.left * scale;
        float top = mPhotoRect.top + mFrame.top * scale;
        float right = mPhotoRect.left + mFrame.right * scale;
        float bottom = mPhotoRect.top + mFrame.bottom * scale;
        canvas.drawRect(mPhotoRect.left, mPhotoRect.top, mPhotoRect.right, top, mDimPaint);
        canvas.drawRect(mPhotoRect.left, bottom, mPhotoRect.right, mPhotoRect.bottom, mDimPaint);
        canvas.drawRect(mPhotoRect.left, top, left, bottom, mDimPaint);
        canvas.drawRect(right, top, mPhotoRect.right, bottom, mDimPaint);
        canvas.drawRect(left, top, right, bottom, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float scale = fit();
        float x = (event.getX() - mPhotoRect.left) / scale;
        float y = (event.getY() - mPhotoRect.top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = CORNER_REACH_DP * getResources().getDisplayMetrics().density / scale;
                mCornerX = nearEdge(x, mFrame.left, mFrame.right, reach);
                mCornerY = nearEdge(y, mFrame.top, mFrame.bottom, reach);
                if (mCornerX == 0 || mCornerY == 0) {
                    mCornerX = 0;
                    mCornerY = 0;
                    mMoving = mFrame.contains(x, y);
                    if (!mMoving) {
                        return false;
                    }
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCornerX != 0) {
                    resize(x, y, scale);
                } else if (mMoving) {
                    float dx = Math.max(-mFrame.left, Math.min(x - mLastX, mBitmap.getWidth() - mFrame.right));
                    float dy = Math.max(-mFrame.top, Math.min(y - mLastY, mBitmap.getHeight() - mFrame.bottom));
                    mFrame.offset(dx, dy);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCornerX = 0;
                mCornerY = 0;
                mMoving = false;
                return true;
        }
        return false;
    }

    /** -1 when v is within reach of lo, 1 when within reach of hi (the nearer wins), else 0. */
    private static int nearEdge(float v, float lo, float hi, float reach) {
        boolean nearLo = Math.abs(v - lo) <= Math.abs(v - hi);
        if (Math.abs(v - (nearLo ? lo : hi)) > reach) {
            return 0;
        }
        return nearLo ? -1 : 1;
    }

    /** Moves the held corner to (x, y), the opposite corner staying put, within the photo and ratio. */
    private void resize(float x, float y, float scale) {
        float anchorX = mCornerX < 0 ? mFrame.right : mFrame.left;
        float anchorY = mCornerY < 0 ? mFrame.bottom : mFrame.top;
        // Room from the fixed corner to the photo's edge on the held corner's side.
        float roomW = mCornerX < 0 ? anchorX : mBitmap.getWidth() - anchorX;
        float roomH = mCornerY < 0 ? anchorY : mBitmap.getHeight() - anchorY;
        float min = MIN_FRAME_DP * getResources().getDisplayMetrics().density / scale;
        float w = Math.min(Math.max((x - anchorX) * mCornerX, min), roomW);
        float h = Math.min(Math.max((y - anchorY) * mCornerY, min), roomH);
        float r = ratio();
        if (r > 0) {
            // Follow the larger stretch, then shrink to the room on both sides.
            w = Math.min(Math.max(w, h * r), Math.min(roomW, roomH * r));
            h = w / r;
        }
        float left = mCornerX < 0 ? anchorX - w : anchorX;
        float top = mCornerY < 0 ? anchorY - h : anchorY;
        mFrame.set(left, top, left + w, top + h);
    }
}
