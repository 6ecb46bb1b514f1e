package com.pridanor.photo.effects.photoeditor.utils;

/**
 * One photo of the phone's gallery, known by its file path.
 */
public class pictureFacer {
    private String picturePath;

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }
}
