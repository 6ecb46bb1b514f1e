/*
 * Lets the user pick a font for text. The constructor takes the font file names, a listener and
 * two background colours. Each bind loads the sample's typeface from "font/" plus the name, sets
 * the background from the selected index, and attaches a click handler. A tap stores the new
 * index, rebinds every row so only that row shows colorSelected, and then passes the index to the
 * listener.
 */
package com.pridanor.photo.effects.photoeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridanor.photo.effects.photoeditor.ui.adapter.MyAdapter;

/**
 * The text font picker: one sample per font file under assets/font, drawn in that font. A tap
 * reports the position and frames that sample as the selected one. A null list shows nothing.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    private final Context context;
    private final String[] fonts;
    private final MyAdapter.CurrentCollageIndexChangedListener listener;
    private final int colorTransparent;
    private final int colorSelected;
    /**
     * -1 matches no position, so no sample is highlighted until the first tap.
     */
    private int selected = -1;

    public FontAdapter(Context context, String[] fonts, MyAdapter.CurrentCollageIndexChangedListener listener,
                       int colorTransparent, int colorSelected) {
        this.context = context;
        this.fonts = fonts;
        this.listener = listener;
        this.colorTransparent = colorTransparent;
        this.colorSelected = colorSelected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The typeface is built again on every bind, so the asset is read each time a row is
        // bound.
        holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + fonts[position]));
        holder.textView.setBackgroundColor(position == selected ? colorSelected : colorTransparent);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored before notifyDataSetChanged, so the rebind moves
                // colorSelected from the old row to this one.
                selected = position;
                notifyDataSetChanged();
                // The listener gets the position this row was bound with, which is an index into
                // fonts.
                listener.onIndexChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts == null ? 0 : fonts.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            // The root view of item_font must be a TextView, or this cast throws.
            textView = (TextView) itemView;
        }
    }
}
