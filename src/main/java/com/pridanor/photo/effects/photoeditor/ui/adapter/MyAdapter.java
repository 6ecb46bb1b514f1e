package com.pridanor.photo.effects.photoeditor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridanor.photo.effects.photoeditor.R;

/**
 * Horizontal picker of drawables (glitter, border, shape). A tap marks that entry with the
 * selected colour, the others with the normal colour, and reports its position; position 0 is
 * the "none" entry.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.Holder> {

    /** Receives the tapped position (or, from ColorPickerAdapter, a colour). */
    public static interface CurrentCollageIndexChangedListener {
        void onIndexChanged(int index);
    }

    private final Context context;
    private final int[] drawableIds;
    private final CurrentCollageIndexChangedListener listener;
    private final int colorNormal;
    private final int colorSelected;
    private int selected = -1;

    /**
     * The two flags are taken as the callers pass them (always false, true); nothing here
     * depends on them.
     */
    public MyAdapter(Context context, int[] drawableIds, CurrentCollageIndexChangedListener listener,
                     int colorNormal, int colorSelected, boolean flag1, boolean flag2) {
        this.context = context;
        this.drawableIds = drawableIds;
        this.listener = listener;
        this.colorNormal = colorNormal;
        this.colorSelected = colorSelected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_my_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.image.setImageResource(drawableIds[position]);
        holder.image.setBackgroundColor(position == selected ? colorSelected : colorNormal);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                listener.onIndexChanged(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
