/*
 * Shows a fixed palette of twelve colours as swatches in a RecyclerView and reports taps through
 * MyAdapter's listener. The only mutable state is the selected position. A tap writes it, and
 * every bind reads it to choose the row's background. After a tap, all rows are rebound, so the
 * previous frame returns to the transparent colour.
 */
package com.pridanor.photo.effects.photoeditor.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pridanor.photo.effects.photoeditor.R;

/**
 * The text colour picker: a row of colour swatches. A tap reports the swatch's ARGB colour (not
 * its position) and frames that swatch as the selected one.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {

    private static final int ORANGE = 0xFFFFA500;
    private static final int PURPLE = 0xFF800080;
    private static final int BROWN = 0xFFA52A2A;
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY, ORANGE, PURPLE, BROWN};

    private final MyAdapter.CurrentCollageIndexChangedListener listener;
    private final int colorTransparent;
    private final int colorSelected;
    /**
     * -1 matches no position, so no swatch is framed until the first tap; after that it holds the
     * last tapped position.
     */
    private int selected = -1;

    public ColorPickerAdapter(MyAdapter.CurrentCollageIndexChangedListener listener,
                              int colorTransparent, int colorSelected) {
        this.listener = listener;
        this.colorTransparent = colorTransparent;
        this.colorSelected = colorSelected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.swatch.setBackgroundColor(COLORS[position]);
        // Every bind decides the frame from selected, so a recycled row never keeps a stale frame.
        holder.itemView.setBackgroundColor(position == selected ? colorSelected : colorTransparent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected is set before the rebind so the new frame gets drawn, and
                // notifyDataSetChanged repaints every row, which clears the old one.
                selected = position;
                notifyDataSetChanged();
                // The listener gets the colour itself rather than the position; for example,
                // position 2 sends Color.RED, so the receiver must not treat the value as an
                // index.
                listener.onIndexChanged(COLORS[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View swatch;

        ViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.swatch);
        }
    }
}
