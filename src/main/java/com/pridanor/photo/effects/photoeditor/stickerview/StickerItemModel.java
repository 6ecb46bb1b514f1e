/*
 * A serializable record of one sticker's name and whether it is selected; StickerPack holds these
 * in its list.
 */
package com.pridanor.photo.effects.photoeditor.stickerview;

import java.io.Serializable;

public class StickerItemModel implements Serializable {

    private String stickerName;

    private boolean isSelected;

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
