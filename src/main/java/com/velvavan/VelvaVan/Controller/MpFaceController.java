/*
 * Passes face-editing requests straight to one registered listener, which does the actual work:
 * loading an avatar's items, and putting an item of a given type on or taking it off. Without a
 * listener each request is dropped.
 */
package com.velvavan.VelvaVan.Controller;

import com.velvavan.VelvaVan.Model.AvatarModel;
import com.velvavan.VelvaVan.Model.MPItem;

public class MpFaceController {
    public interface OnEditMpFaceListener {
        void onLoadItems(AvatarModel avatar);

        void onPutItem(MPItem.MPItemType type, String itemPath);

        void onPutOff(MPItem.MPItemType type);
    }

    private OnEditMpFaceListener mOnEditMpFaceListener;

    public void setOnEditMpFaceListener(OnEditMpFaceListener listener) {
        mOnEditMpFaceListener = listener;
    }

    public void loadItems(AvatarModel avatar) {
        if (mOnEditMpFaceListener != null) {
            mOnEditMpFaceListener.onLoadItems(avatar);
        }
    }

    public void putItem(MPItem.MPItemType type, String path) {
        if (mOnEditMpFaceListener != null) {
            mOnEditMpFaceListener.onPutItem(type, path);
        }
    }

    /**
     * Removal is keyed by the item type alone and carries no path, unlike putItem.
     */
    public void putOff(MPItem.MPItemType type) {
        if (mOnEditMpFaceListener != null) {
            mOnEditMpFaceListener.onPutOff(type);
        }
    }
}
