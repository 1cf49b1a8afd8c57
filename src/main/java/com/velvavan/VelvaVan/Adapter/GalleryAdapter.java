/*
 * Backs a grid of saved avatar thumbnails with a caller-owned list of AvatarModel. It has a normal
 * mode, where a tap reports the item, and an edit mode, where a tap toggles the item's
 * mIsWillBeDeleted flag. Each model's folder comes from its folder path plus icon name and is
 * checked against DefaultAvatarAttr, and avatars in default folders cannot be marked. The delete
 * flag lives on the models themselves, so numItemWillBeDeleted and unselect read and reset the
 * same state that getView draws as the delete badge.
 */
package com.velvavan.VelvaVan.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvavan.VelvaVan.AvatarAttr.AvatarAttr;
import com.velvavan.VelvaVan.AvatarAttr.DefaultAvatarAttr;
import com.velvavan.VelvaVan.Model.AvatarModel;
import com.velvavan.VelvaVan.Model.DataManager;
import com.velvavan.VelvaVan.R;
import com.velvavan.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
    private static final String TAG = "GalleryAdaper";

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    //params of each item
    private int mItemW;
    private int mItemH;

    private ArrayList<AvatarModel> mModels;

    private OnClickGalleryItemListener mListener;

    private DefaultAvatarAttr mDefaultAvatarAttr;

    private boolean mIsEditState = false;

    /**
     * The size is applied only when getView inflates a new cell, so call this before the grid
     * first lays out; recycled views keep the size they were created with.
     */
    public void setItemSize(int w, int h){
        mItemW = w;
        mItemH = h;
    }

    /**
     * Counts the models currently marked; for example, three marked out of ten returns 3. Marks
     * set through any other reference to the same model objects are counted too.
     */
    public int numItemWillBeDeleted(){
        int num = 0;
        for(AvatarModel model : mModels){
            if (model.mIsWillBeDeleted){
                num ++;
            }
        }
        return num;
    }

    /**
     * Clears every mark but does not redraw, so callers refresh the grid themselves, as
     * setIsEditState does.
     */
    public void unselect() {
        for(AvatarModel model : mModels){
            model.mIsWillBeDeleted = false;
        }
    }

    public interface OnClickGalleryItemListener{
        void onGalleryItemClick(View view, AvatarModel model, int pos);
        void onGalleryItemSelected(View view, AvatarModel model, int pos);
    }

    public void setOnClickGalleryItemListener(OnClickGalleryItemListener listener){
        mListener = listener;
    }

    public GalleryAdapter(Context context, ArrayList<AvatarModel> arrModel){
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The list is stored by reference, so the caller's later changes show once
        // notifyDataSetChanged is called.
        mModels = arrModel;

        //get default avatar info. (default avatars can't be selected for deletion)
        mDefaultAvatarAttr = DataManager.getInstance().getDefaultAvatarAttr(context);
    }

    /**
     * Entering edit mode changes nothing visible; only leaving it clears all marks and refreshes,
     * so no delete badge stays visible outside edit mode.
     */
    public void setIsEditState(boolean isEditState){
        mIsEditState = isEditState;

        if (!isEditState) {
            unselect();
            notifyDataSetChanged();
        }
    }

    public AvatarAttr getAvatarAttr(AvatarModel model){
        // File.getParent drops the last path element, leaving the avatar's folder; for example,
        // folder path "/a/b/" plus icon "icon.png" gives "/a/b".
        String folder = new File(model.getFolderPath() + model.getIconName()).getParent();
        return mDefaultAvatarAttr.getAvatarAttr(folder);
    }

    /**
     * A null model is reported as not default.
     */
    public boolean isDefaultAvatar(AvatarModel model){
        if (model == null){
            return false;
        }
        String folder = new File(model.getFolderPath() + model.getIconName()).getParent();
        return mDefaultAvatarAttr.isDefaultAvatar(folder);
    }


    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.gallery_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(mItemW, mItemH));
            // The click handler is attached only to freshly inflated views, and only if a listener
            // is already set. Set the listener before the grid is first shown. It reads the
            // position from the view's tag, which each getView sets, since views are reused.
            if (mListener != null){
                final View itemView = convertView;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the position this view was last bound to, not the position
                        // it was inflated for.
                        int position = (Integer) itemView.getTag();
                        AvatarModel model = mModels.get(position);
                        String folder = new File(model.getFolderPath() + model.getIconName()).getParent();

                        boolean isDefaultAvatar = mDefaultAvatarAttr.isDefaultAvatar(folder);

                        // In edit mode, taps on default avatars are ignored entirely: no toggle
                        // and no listener call.
                        if (mIsEditState) {
                            if (!isDefaultAvatar) {
                                model.mIsWillBeDeleted = !model.mIsWillBeDeleted;
                                notifyDataSetChanged();
                                mListener.onGalleryItemSelected(itemView, model, position);
                            }
                        } else {
                            mListener.onGalleryItemClick(itemView, model, position);
                        }
                    }
                });
            }
        }

        convertView.setTag(position);

        //thumb bitmap
        ImageView imgGallery = convertView.findViewById(R.id.gallery_item);

        // The icon file is decoded again on every bind; when decoding yields null, the image view
        // keeps the bitmap it already showed.
        Bitmap bmp = FileUtils.getBitmap(mModels.get(position).getIconPath());
        if (bmp != null) {
            imgGallery.setImageBitmap(bmp);
        }

        AvatarModel model = mModels.get(position);
        ImageView imgDelete = convertView.findViewById(R.id.gallery_item_delete);
        // INVISIBLE keeps the badge's layout space, so the cell does not shift when marks change.
        imgDelete.setVisibility(model.mIsWillBeDeleted ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }
}
