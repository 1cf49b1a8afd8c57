/*
 * Lists MPItem thumbnails from the app's assets in a RecyclerView and tracks at most one selected
 * position in mCurPosition, where -1 means none. The selection can be set by matching an item
 * path, by position, or by tapping, and a tap on the selected row clears it. When the adapter is
 * built with isShowSelected, binding paints the selected row with a distinct background; otherwise
 * backgrounds stay as the layout defines them. The listener receives the tapped item and the new
 * selection position.
 */
package com.velvavan.VelvaVan.Adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.VelvaVan.Model.MPItem;
import com.velvavan.VelvaVan.R;

import java.io.IOException;
import java.io.InputStream;

public class MPItemAdapter extends RecyclerView.Adapter<MPItemAdapter.ImageViewHolder>{
    private static final String TAG = "MPItemAdapter";

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    MPItem[] mData;

    private int mImgWidth = 40;
    private int mImgHeight = 40;

    /**
     * Any value other than -1 is meant as an index into mData, but setSelectedPosition stores its
     * argument unchecked.
     */
    private int mCurPosition = -1;

    private boolean mShowSelected = false;

    OnClickMPItemListener mpItemListener;

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView, imageViewBg;

        /**
         * Gives the thumbnail and its background view the same size, taken from the adapter's
         * values when the holder is created.
         */
        public ImageViewHolder(View v, int width, int height) {
            super(v);

            imageView = v.findViewById(R.id.item_imageview_default);
            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = height;

            imageViewBg = v.findViewById(R.id.item_imageview_bg);
            imageViewBg.getLayoutParams().width = width;
            imageViewBg.getLayoutParams().height = height;
        }

        public void showSelected(boolean isSelected){
            if (isSelected) {
                imageViewBg.setBackgroundResource(R.drawable.mpitem_selected_bg);
            } else {
                imageViewBg.setBackgroundResource(R.drawable.mpitem_bg);
            }
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public MPItemAdapter(Context context, boolean isShowSelected) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mShowSelected = isShowSelected;
    }

    public void setData(MPItem[] arrList) {
        mData = arrList;
    }

    public void setSize(int width, int height){
        mImgWidth = width;
        mImgHeight = height;
    }

    /**
     * Only resets the index; highlighted rows stay as drawn until they are bound again.
     */
    public void unSelectedAll(){
        mCurPosition = -1;
    }

    /**
     * Linear search that compares mItemPath exactly; the first match wins, so with duplicate paths
     * the lower index is chosen.
     */
    public void setSelectedItem(MPItem item) {
        int i=0;
        for(i=0; i<mData.length; i++){
            if (mData[i].mItemPath.compareTo(item.mItemPath) == 0){
                break;
            }
        }

        // keep the current selection when the item is not found
        if (i < mData.length) {
            mCurPosition = i;
        }
    }

    public void setSelectedPosition(int pos) {
        mCurPosition = pos;
    }

    /**
     * Returns null when nothing is selected or the stored index lies outside the data, for example
     * -1, or a position kept from a longer array.
     */
    public MPItem getSeletecedItem(){
        if (mCurPosition < 0 || mCurPosition >= mData.length){
            return null;
        }
        return mData[mCurPosition];
    }

    // Create new views (invoked by the layout manager)
    public ImageViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View view = mLayoutInflater.inflate(R.layout.listview_mpitem, null);
        ImageViewHolder vh = new ImageViewHolder(view, mImgWidth, mImgHeight);
        return vh;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mData.length;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (mData != null && position < mData.length) {
            AssetManager assetManager = mContext.getAssets();
            InputStream in = null;
            try {
                in = assetManager.open(mData[position].mThumbPath);
                holder.imageView.setImageBitmap(BitmapFactory.decodeStream(in));
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Without show-selected mode the background is never touched, so the selection is not
        // visible in the list.
        if (mShowSelected) {
            if (position == mCurPosition) {
                holder.showSelected(true);
            } else {
                holder.showSelected(false);
            }
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selection: tapping the selected row gives -1, and any other row
                // becomes selected. Nothing is redrawn here; the listener gets the new position,
                // -1 when cleared, and has to refresh the list to move the highlight.
                if (position == mCurPosition) {
                    mCurPosition = -1;
                } else {
                    mCurPosition = position;
                }

                if (mpItemListener != null) {
                    mpItemListener.onMpItemClick(v, mData[position], mCurPosition);
                }
            }
        });
    }

    public void setOnMpItemClickListerner(OnClickMPItemListener listener){
        mpItemListener = listener;
    }

    public interface OnClickMPItemListener {
        void onMpItemClick(View view, MPItem item, int pos);
    }
}
