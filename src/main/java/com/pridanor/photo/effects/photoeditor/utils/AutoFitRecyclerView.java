/*
 * Lays out RecyclerView items in a grid whose column count follows the view's measured width. The
 * optional columnWidth XML attribute sets the target width of each column, and each measure pass
 * divides the measured width by it to reset the GridLayoutManager's span count.
 */
package com.pridanor.photo.effects.photoeditor.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitRecyclerView extends RecyclerView {
    private GridLayoutManager manager;
    private int columnWidth = -1;

    public AutoFitRecyclerView(Context context) {
        super(context);
        this.initialize(context, null);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context, attrs);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = new int[]{android.R.attr.columnWidth};
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // A missing attribute leaves -1, which turns off the span recalculation in onMeasure
            // and keeps a single column.
            this.columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        this.manager = new GridLayoutManager(this.getContext(), 1);
        this.setLayoutManager(this.manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (this.columnWidth > 0) {
            // Integer division rounds down, so 1080 px over 300 px columns gives 3 spans; a 200 px
            // width gives 0, which is raised to 1.
            int spanCount = Math.max(1, this.getMeasuredWidth() / this.columnWidth);
            this.manager.setSpanCount(spanCount);
        }

    }
}
