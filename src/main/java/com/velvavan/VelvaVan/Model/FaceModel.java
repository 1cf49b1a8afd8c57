/*
 * Represents one face entry of an avatar: a model file name, a rectangle given as a position point
 * plus width and height, a list of MP items, and a selection flag set by AvatarModel. addMPItem
 * keeps at most one item per type by removing same-type items first. isDifferent compares only the
 * items, by path. The copy constructor copies the geometry and file name into a new list that
 * holds the same MPItem objects. Selection is not copied.
 */
package com.velvavan.VelvaVan.Model;

import android.graphics.PointF;

import java.util.ArrayList;

public class FaceModel {
    private String mFileName; // file name of model
    /**
     * setX and setY change this point in place, and getPos and setPos share it with callers.
     */
    private PointF mPos;
    private float mWidth, mHeight;
    private ArrayList<MPItem> mListMpItems;
    private boolean mIsSelected = false;

    /**
     * A null source yields a face with a null file name, position (0, 0) and zero size.
     */
    public FaceModel(FaceModel obj) {
        mListMpItems = new ArrayList<MPItem>();
        mPos = new PointF(0, 0);
        if (obj == null) {
            return;
        }
        setRect(obj.getX(), obj.getY(), obj.getW(), obj.getH());
        this.mFileName = obj.mFileName;
        for (MPItem item : obj.mListMpItems) {
            this.mListMpItems.add(item);
        }
    }

    public FaceModel(String path) {
        mFileName = path;
        mListMpItems = new ArrayList<MPItem>();
        mPos = new PointF(0, 0);
    }

    public void setIsSelected(boolean s) {
        mIsSelected = s;
    }
    public boolean isSelected() {
        return mIsSelected;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * Replaces the point with a new object, so a PointF obtained earlier from getPos no longer
     * tracks this face.
     */
    public void setRect(float x, float y, float w, float h) {
        mPos = new PointF(x, y);
        mWidth = w;
        mHeight = h;
    }

    public PointF getPos() {
        return mPos;
    }

    public void setPos(PointF point) {
        mPos = point;
    }

    public float getX() {
        return mPos.x;
    }

    public void setX(float x) {
        mPos.x = x;
    }

    public float getY() {
        return mPos.y;
    }

    public void setY(float y) {
        mPos.y = y;
    }

    public float getW() {
        return mWidth;
    }

    public void setW(float w) {
        mWidth = w;
    }

    public float getH() {
        return mHeight;
    }

    public void setH(float h) {
        mHeight = h;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setMPItems(ArrayList<MPItem> items) {
        mListMpItems = items;
    }

    public ArrayList<MPItem> getMPItems() {
        return mListMpItems;
    }

    public int numMPItems() {
        return mListMpItems.size();
    }

    /**
     * If a HAIR item exists and another HAIR item is added, the old one is removed and the new one
     * is appended at the end.
     */
    public void addMPItem(MPItem item) {
        // there is only one item in same type
        // so remove already exists item in the same type
        removeMPItem(item.mItemType);
        mListMpItems.add(item);
    }

    /**
     * Walks backwards so a removal does not skip the next element. Types are compared by enum
     * identity, and every match is removed.
     */
    public void removeMPItem(MPItem.MPItemType type) {
        for (int index = mListMpItems.size() - 1; index >= 0; index--) {
            MPItem item = mListMpItems.get(index);
            if (item.mItemType == type) {
                mListMpItems.remove(item);
            }
        }
    }

    /**
     * Returns true for null or a different item count. Otherwise each item here needs an item
     * there with an equal path. Types, order, file name and rectangle are ignored.
     */
    public boolean isDifferent(FaceModel model){
        if (model == null) {
            return true;
        }
        if (this.numMPItems() != model.numMPItems()) {
            return true;
        }

        for (MPItem item1:this.mListMpItems) {
            boolean found = false;
            for (MPItem item2: model.mListMpItems) {
                if (item1.mItemPath.compareTo(item2.mItemPath) == 0) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                return true;
            }
        }

        return false;
    }
}
