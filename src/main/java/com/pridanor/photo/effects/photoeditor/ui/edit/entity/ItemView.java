package com.pridanor.photo.effects.photoeditor.ui.edit.entity;

import android.graphics.Bitmap;

import com.pridanor.photo.effects.photoeditor.ui.widget.StickerViewEdit;

/**
 * Pairs a text sticker with the bitmap it was made from. The editor reads only the sticker view,
 * so the bitmap is not kept.
 */
public class ItemView {
    public StickerViewEdit view;

    public ItemView(StickerViewEdit view, Bitmap bitmap) {
        this.view = view;
    }
}
