/*
 * Holds one image indicator item, caching its thumbnail image, its card and the view that marks
 * the active image, so each is looked up once per holder.
 */
package com.pridanor.photo.effects.photoeditor.utils;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pridanor.photo.effects.photoeditor.R;

public class indicatorHolder extends RecyclerView.ViewHolder {

    private CardView card;
    /**
     * Package-private, so code in this package can reach the active-image marker directly.
     */
    View positionController;
    public ImageView image;

    indicatorHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.imageIndicator);
        card = itemView.findViewById(R.id.indicatorCard);
        positionController = itemView.findViewById(R.id.activeImage);
    }
}
