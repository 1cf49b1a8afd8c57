/*
 * Represents one avatar: a folder path joined with icon and image file names to form full paths,
 * an ordered list of face entries, and an optional bitmap whose size feeds getW and getH.
 * selectFace clears every face's selection before marking one, so after it exactly one face is
 * selected. The copy constructor builds new face objects but shares the bitmap reference.
 * isDifferent compares the face lists only by their items, and DataManager reads mIsWillBeDeleted
 * when it deletes avatars.
 */
package com.velvavan.VelvaVan.Model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class AvatarModel {
    private String mFolderPath;
    private String mIconName; // default is "icon.png"
    private String mImageName;
    /**
     * Public flag read by DataManager.delete, which removes every avatar with it set and deletes
     * that avatar's folder.
     */
    public boolean mIsWillBeDeleted = false;
    private ArrayList<FaceModel> mListModel;
    private Bitmap mBitmap;

    public AvatarModel() {
        mIconName = "icon.png";
        mListModel = new ArrayList<FaceModel>();
    }

    /**
     * A null source yields an avatar with the default icon name and a null folder and image name.
     * Faces are copied through FaceModel's copy constructor, the bitmap reference is shared, and
     * mIsWillBeDeleted is not copied, so it stays false.
     */
    public AvatarModel(AvatarModel obj) {
        mIconName = "icon.png";
        mListModel = new ArrayList<FaceModel>();
        if (obj == null) {
            return;
        }

        this.mFolderPath = obj.mFolderPath;

        this.mIconName = obj.mIconName;
        this.mImageName = obj.mImageName;

        for (FaceModel faceModel : obj.mListModel) {
            FaceModel faceModelTmp = new FaceModel(faceModel);
            this.mListModel.add(faceModelTmp);
        }

        this.mBitmap = obj.mBitmap;
    }

    public AvatarModel(String folderPath) {
        mFolderPath = folderPath;
        mIconName = "icon.png";
        // Unlike the no-argument constructor, this one also sets a default image name.
        mImageName = "image.png";
        mListModel = new ArrayList<FaceModel>();
    }

    public AvatarModel(String folderPath, String iconName, String imageName) {
        mFolderPath = folderPath;
        mIconName = iconName;
        mImageName = imageName;
        mListModel = new ArrayList<FaceModel>();
    }

    public void setFolderPath(String folderPath) {
        mFolderPath = folderPath;
    }

    public String getFolderPath() {
        return mFolderPath;
    }

    public void setIconName(String iconName) {
        mIconName = iconName;
    }

    public String getIconName() {
        return mIconName;
    }

    public String getIconPath() {
        return mFolderPath + "/" + mIconName;
    }

    public void setImageName(String imageName) {
        mImageName = imageName;
    }

    public String getImageName() {
        return mImageName;
    }

    public String getImagePath() {
        return mFolderPath + "/" + mImageName;
    }

    /**
     * Stores the caller's list itself, so later changes through either reference are seen by both.
     */
    public void setModels(ArrayList<FaceModel> models) {
        mListModel = models;
    }
    public ArrayList<FaceModel> getModels() {
        return mListModel;
    }

    /**
     * Returns null instead of throwing for an out-of-range index, so callers must check the
     * result.
     */
    public FaceModel getModel(int index) {
        if (index < 0 || index >= mListModel.size()) {
            return null;
        }
        return mListModel.get(index);
    }

    public void addModel(FaceModel model) {
        mListModel.add(model);
    }

    public void removeModel(FaceModel model) {
        for (FaceModel m:mListModel) {
            if (m == model) {
                mListModel.remove(model);
                // stop iterating: the list was modified
                break;
            }
        }
    }

    /**
     * An out-of-range index is ignored. Otherwise only the element at index is removed, and later
     * faces shift down by one.
     */
    public void removeModel(int index) {
        if (index < 0 || index >= mListModel.size()) {
            return;
        }

        for (int i = 0;i < mListModel.size(); i++) {
            if (i == index) {
                mListModel.remove(index);
            }
        }
    }

    /**
     * An invalid index leaves the current selection untouched, because the faces are only cleared
     * after a face is found.
     */
    public void selectFace(int index) {
        FaceModel model = getModel(index);
        if (model != null) {
            unSelectAllFace();
            model.setIsSelected(true);
        }
    }

    /**
     * Returns the first selected face in list order, or null when none is selected or the list is
     * empty.
     */
    public FaceModel getFaceSelected() {
        for (FaceModel model : mListModel) {
            if (model.isSelected()) {
                return model;
            }
        }

        return null;
    }

    /**
     * Returns true for null or for lists of different sizes. Otherwise each face here must match
     * some face in the other list whose items have the same paths. Order is ignored, and one face
     * there may match several here: this [A, A] against [A, B] counts as not different. Positions
     * and file names are never compared.
     */
    public boolean isDifferent(AvatarModel model){
        if (model == null) {
            return true;
        }
        if (this.mListModel.size() != model.mListModel.size()) {
            return true;
        }

        for (FaceModel faceModel1 : this.mListModel) {
            boolean found = false;
            for (FaceModel faceModel2 : model.mListModel) {
                if (!faceModel1.isDifferent(faceModel2)) {
                    found = true;
                    break;
                }
            }

            if (found == false) {
                return true;
            }
        }

        return false;
    }

    public void setBitmap(Bitmap bm) {
        mBitmap = bm;
    }
    public Bitmap getBitmap() {
        return mBitmap;
    }
    /**
     * Returns 0 when no bitmap is set, and the same holds for getH.
     */
    public int getW() {
        return (mBitmap == null) ? 0 : mBitmap.getWidth();
    }
    public int getH() {
        return (mBitmap == null) ? 0 : mBitmap.getHeight();
    }

    private void unSelectAllFace() {
        for (FaceModel model : mListModel) {
            model.setIsSelected(false);
        }
    }
}
