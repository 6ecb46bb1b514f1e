/*
 * Holds one grid cell's view and caches its image view, so it is looked up only once per holder.
 */
package com.pridanor.photo.effects.photoeditor.utils;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridanor.photo.effects.photoeditor.R;

public class PicHolder extends RecyclerView.ViewHolder {
    public ImageView picture;
    PicHolder(View itemView) {
        super(itemView);
        picture = itemView.findViewById(R.id.image);
    }
}
