package com.pridanor.photo.effects.photoeditor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the picture the editor saved, read from the file named by the "FILE_PATH" extra.
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ImageView imagePreview = (ImageView) findViewById(R.id.image_preview);
        // decodeFile returns null for a missing file, which leaves the view empty.
        imagePreview.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("FILE_PATH")));
    }
}
