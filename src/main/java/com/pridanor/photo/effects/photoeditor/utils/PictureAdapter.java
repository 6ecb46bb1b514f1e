/*
 * Binds a list of gallery photos to a thumbnail grid. For each row, Glide loads the photo's file
 * path into the holder's picture view, and a click listener is attached. A tap passes the holder,
 * its position and the whole list to the itemClickListener, which decides what happens next.
 */
package com.pridanor.photo.effects.photoeditor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridanor.photo.effects.photoeditor.R;

import java.util.ArrayList;

/**
 * Gallery grid adapter: one PicHolder thumbnail per photo, taps reported to the itemClickListener.
 * It lives in utils because PicHolder's constructor is package-private.
 */
public class PictureAdapter extends RecyclerView.Adapter<PicHolder> {
    /**
     * Kept by reference, so getItemCount reads the list's current size, and every tap hands this
     * same list to the listener.
     */
    private ArrayList<pictureFacer> pictureList;
    private Context pictureContx;
    private itemClickListener picListener;

    public PictureAdapter(ArrayList<pictureFacer> pictureList, Context pictureContx, itemClickListener picListener) {
        this.pictureList = pictureList;
        this.pictureContx = pictureContx;
        this.picListener = picListener;
    }

    @NonNull
    @Override
    public PicHolder onCreateViewHolder(@NonNull ViewGroup container, int viewType) {
        View cell = LayoutInflater.from(container.getContext()).inflate(R.layout.pic_holder_item, container, false);
        return new PicHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull final PicHolder holder, final int position) {
        // The image is fetched from the file path at bind time; a rebind loads it again through
        // Glide.
        Glide.with(pictureContx).load(pictureList.get(position).getPicturePath()).into(holder.picture);
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound, not re-read when the tap
                // happens.
                picListener.onPicClicked(holder, position, pictureList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictureList.size();
    }
}
