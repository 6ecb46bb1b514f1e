/*
 * Shows a grid of stickers from an array of drawable ids. Each bind sets the cell's image from the
 * id and attaches a click handler. A tap calls EditorActivity.addStickerView with the same id.
 */
package com.pridanor.photo.effects.photoeditor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The sticker picker grid: one image per drawable. A tap places that sticker on the editor's
 * canvas.
 */
public class NewStickerAdapter extends RecyclerView.Adapter<NewStickerAdapter.ViewHolder> {

    private final EditorActivity activity;
    private final int[] items;

    public NewStickerAdapter(EditorActivity activity, int[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The image keeps the square sticker's shape at the column's width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.imageView.setImageResource(items[position]);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from items at the position captured when the row was bound.
                activity.addStickerView(items[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        // items must not be null. Unlike FontAdapter, there is no null check here.
        return items.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            // The root view of item_sticker must be an ImageView, or this cast throws.
            imageView = (ImageView) itemView;
        }
    }
}
