/*
 * A serializable bean grouping a pack's name, icon name and list of StickerItemModel entries.
 * Setters keep the given list reference and the getter returns it, so callers who edit the list
 * change the pack itself.
 */
package com.pridanor.photo.effects.photoeditor.stickerview;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerPack implements Serializable {

    private String packName;

    private String iconName;

    /**
     * Null until setStickerItemModelArrayList is called; both ArrayList and its items are
     * Serializable, so the whole pack can be serialized.
     */
    private ArrayList<StickerItemModel> stickerItemModelArrayList;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public ArrayList<StickerItemModel> getStickerItemModelArrayList() {
        return stickerItemModelArrayList;
    }

    public void setStickerItemModelArrayList(ArrayList<StickerItemModel> stickerItemModelArrayList) {
        this.stickerItemModelArrayList = stickerItemModelArrayList;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
