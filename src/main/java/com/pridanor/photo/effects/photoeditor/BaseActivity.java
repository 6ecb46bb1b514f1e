package com.pridanor.photo.effects.photoeditor;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the home and editor screens. It sets no content view, so each subclass can still
 * request its window features before its own setContentView.
 */
public class BaseActivity extends AppCompatActivity {
}
