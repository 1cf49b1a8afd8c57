/*
 * Builds the catalog of hair, glasses, beard and stamp items once, at construction, by reading one
 * order file per category under the app's files directory, and hands the arrays out through
 * getters. It also relays item selection and unselection to a single listener. Array order follows
 * the line order of each item_order.txt.
 */
package com.velvavan.VelvaVan.Controller;

import android.content.Context;

import com.velvavan.VelvaVan.Model.MPItem;
import com.velvavan.utils.FileUtils;

import java.util.ArrayList;

public class MpItemsController {
    private MPItem[] mHairItems;
    private MPItem[] mGlassesItems;
    private MPItem[] mBeardItems;
    private MPItem[] mStampItems;

    private String mAppDataPath;

    public MpItemsController(Context context){
        // This base path is used only to find the order files; the paths stored in each MPItem are
        // relative, beginning with res/ or items/.
        mAppDataPath = context.getFilesDir().toString() + "/res";
        loadAllMpItems();
    }

    /**
     * The getters return the internal arrays themselves, so any change a caller makes to them is
     * seen by every other holder.
     */
    public MPItem[] getHairItems(){
        return mHairItems;
    }
    public MPItem[] getGlassesItems(){
        return mGlassesItems;
    }
    public MPItem[] getBeardItems(){
        return mBeardItems;
    }
    public MPItem[] getStampItems(){
        return mStampItems;
    }


    private void loadAllMpItems(){
        {
            // Each line names an item folder; for example, a line short gives the thumbnail
            // res/items/hair/short/icon.png and the item path items/hair/short, a folder path
            // without the res/ prefix.
            ArrayList<String> list_hair = FileUtils.parseLines(mAppDataPath + "/items/hair/item_order.txt");
            mHairItems = new MPItem[list_hair.size()];
            for (int i=0; i<list_hair.size(); i++) {
                mHairItems[i] = new MPItem();
                mHairItems[i].mThumbPath = "res/items/hair/" + list_hair.get(i) + "/icon.png";
                mHairItems[i].mItemPath  = "items/hair/" + list_hair.get(i);
                mHairItems[i].mItemType  = MPItem.MPItemType.HAIR;
            }
        }
        {
            ArrayList<String> list_glasses = FileUtils.parseLines(mAppDataPath + "/items/glasses/item_order.txt");
            mGlassesItems = new MPItem[list_glasses.size()];
            for (int i=0; i<list_glasses.size(); i++) {
                mGlassesItems[i] = new MPItem();
                mGlassesItems[i].mThumbPath = "res/items/glasses/" + list_glasses.get(i) + "/icon.png";
                mGlassesItems[i].mItemPath  = "items/glasses/" + list_glasses.get(i);
                mGlassesItems[i].mItemType  = MPItem.MPItemType.GLASSES;
            }
        }
        {
            ArrayList<String> list_beard = FileUtils.parseLines(mAppDataPath + "/items/beard/item_order.txt");
            mBeardItems = new MPItem[list_beard.size()];
            for (int i=0; i<list_beard.size(); i++) {
                mBeardItems[i] = new MPItem();
                mBeardItems[i].mThumbPath = "res/items/beard/" + list_beard.get(i) + "/icon.png";
                mBeardItems[i].mItemPath  = "items/beard/" + list_beard.get(i);
                mBeardItems[i].mItemType  = MPItem.MPItemType.BEARD;
            }
        }
        {
            ArrayList<String> list_stamp = FileUtils.parseLines(mAppDataPath + "/items/stamp/item_order.txt");
            mStampItems = new MPItem[list_stamp.size()];
            for (int i=0; i<list_stamp.size(); i++) {
                mStampItems[i] = new MPItem();
                mStampItems[i].mThumbPath = "res/items/stamp/" + list_stamp.get(i) + "/icon.png";
                // Unlike the other categories, a stamp's item path points at a single image file
                // and keeps the res/ prefix; for a line heart it is
                // res/items/stamp/heart/stamp.png.
                mStampItems[i].mItemPath  = "res/items/stamp/" + list_stamp.get(i) + "/stamp.png";
                mStampItems[i].mItemType  = MPItem.MPItemType.STAMP;
            }
        }
    }

    // ##### For Event #####
    // Listener
    public interface OnMpItemsListener{
        void onSelectItem(MPItem item);
        void onUnSelectItem(MPItem item);
    }
    private OnMpItemsListener mOnMpItemsListener;
    public void setOnMpItemsListener(OnMpItemsListener listener){
        mOnMpItemsListener = listener;
    }

    // #### For Action ####
    public void selectItem(MPItem item){
        // Selecting or unselecting only notifies the listener; no selection state is kept here,
        // and with no listener the event is dropped.
        if(mOnMpItemsListener != null){
            mOnMpItemsListener.onSelectItem(item);
        }
    }

    public void unSelectItem(MPItem item){
        if(mOnMpItemsListener != null){
            mOnMpItemsListener.onUnSelectItem(item);
        }
    }

}
