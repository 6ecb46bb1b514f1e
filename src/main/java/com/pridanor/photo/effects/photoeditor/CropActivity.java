package com.pridanor.photo.effects.photoeditor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Crop screen: hosts CropViewFragemt, which reads the photo paths from this activity's intent
 * ("photo_id_list") and finishes it when they are missing.
 */
public class CropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // The fragment retains itself, so it is added only on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CropViewFragemt.newInstance())
                    .commit();
        }
    }
}
