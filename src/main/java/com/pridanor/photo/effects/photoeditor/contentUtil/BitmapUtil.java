package com.pridanor.photo.effects.photoeditor.contentUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Bitmap transforms used by the editor; each returns a new bitmap and leaves its input as it is.
 */
public class BitmapUtil {
    /** Turns the bitmap clockwise by degrees; a quarter turn swaps width and height. */
    public static Bitmap rotateBitmap(Bitmap src, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transform(src, matrix);
    }

    /** Mirrors top and bottom. */
    public static Bitmap flipVBitmap(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        return transform(src, matrix);
    }

    /** Mirrors left and right. */
    public static Bitmap flipHBitmap(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return transform(src, matrix);
    }

    /**
     * A copy of the bitmap with every pixel's alpha multiplied by alpha; 1 keeps the opacity.
     */
    public static Bitmap alPhaBitmap(Bitmap src, int alpha) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(1, 1, 1, alpha);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    private static Bitmap transform(Bitmap src, Matrix matrix) {
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
