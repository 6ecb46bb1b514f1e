/*
 * Queries MediaStore for image file paths while the activity is being created, and wraps each path
 * in a pictureFacer. The resulting list goes to PictureAdapter, with this activity as its click
 * listener. Tapping a picture wraps its path in a one-item list and opens CropActivity with that
 * list and an edit limit of 1.
 */
package com.pridanor.photo.effects.photoeditor;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.pridanor.photo.effects.photoeditor.utils.AutoFitRecyclerView;
import com.pridanor.photo.effects.photoeditor.utils.PicHolder;
import com.pridanor.photo.effects.photoeditor.utils.PictureAdapter;
import com.pridanor.photo.effects.photoeditor.utils.itemClickListener;
import com.pridanor.photo.effects.photoeditor.utils.pictureFacer;

import java.util.ArrayList;

/**
 * Grid of the phone's photos from MediaStore; tapping one opens it in CropActivity.
 */
public class GalleryActivity extends AppCompatActivity implements itemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // The recycler in activity_gallery must be an AutoFitRecyclerView, or this cast throws.
        AutoFitRecyclerView imageRecycler = (AutoFitRecyclerView) findViewById(R.id.recycler);
        imageRecycler.setAdapter(new PictureAdapter(getAllImages(), this, this));
    }

    /**
     * Paths of all images MediaStore knows, newest first; empty when the query gives no cursor.
     */
    private ArrayList<pictureFacer> getAllImages() {
        ArrayList<pictureFacer> images = new ArrayList<>();
        // Only the file-path column is asked for. With no selection, every image row is returned.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            // The column is looked up once, outside the loop, and reused for every row.
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                pictureFacer pic = new pictureFacer();
                pic.setPicturePath(cursor.getString(dataColumn));
                images.add(pic);
            }
            cursor.close();
        }
        return images;
    }

    @Override
    public void onPicClicked(PicHolder holder, int position, ArrayList<pictureFacer> allpics) {
        // The same one-photo list and edit limit that MainActivity sends after a camera capture.
        ArrayList<String> photoList = new ArrayList<>();
        // position indexes the list the adapter reports, so it picks the tapped picture's path.
        photoList.add(allpics.get(position).getPicturePath());
        Intent intent = new Intent(GalleryActivity.this, CropActivity.class);
        intent.putExtra(MainActivity.EXTRA_PHOTO_PATH_LIST, photoList);
        intent.putExtra("photo_image_edit_limit", 1);
        startActivity(intent);
    }

    @Override
    public void onPicClicked(String fileName, String section) {
    }
}
