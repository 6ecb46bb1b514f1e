/*
 * Callback fired when an image indicator at a given position is clicked.
 */
package com.pridanor.photo.effects.photoeditor.utils;

public interface imageIndicatorListener {
    void onImageIndicatorClicked(int imagePosition);
}
