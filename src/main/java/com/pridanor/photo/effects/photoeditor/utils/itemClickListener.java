/*
 * Callbacks for a picture tap, either with the holder and list or by file name.
 */
package com.pridanor.photo.effects.photoeditor.utils;

import java.util.ArrayList;

public interface itemClickListener {
    void onPicClicked(PicHolder holder, int position, ArrayList<pictureFacer> allpics);
    void onPicClicked(String fileName,String section);
}
