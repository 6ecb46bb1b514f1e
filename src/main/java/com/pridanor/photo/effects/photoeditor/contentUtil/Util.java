package com.pridanor.photo.effects.photoeditor.contentUtil;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * View helpers for the editor canvas.
 */
public class Util {
    /**
     * An ImageView of size w by h whose RelativeLayout params place it at x, y.
     */
    public static ImageView createImageView(Context context, int x, int y, int w, int h) {
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * The system's status_bar_height in pixels, or 0 when the system defines none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
