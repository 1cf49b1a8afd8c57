/*
 * Shows one image per asset path in a RecyclerView, decoding each image from the app's assets when
 * a row is bound, and reports taps with the row position to an optional listener. Call setData and
 * setSize before the list is populated: sizes are applied only when holders are created, and the
 * item count reads the array directly.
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

import com.velvavan.VelvaVan.R;

import java.io.IOException;
import java.io.InputStream;

public class MPAppAdapter extends RecyclerView.Adapter<MPAppAdapter.ImageViewHolder>{
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private String[] mData;

    /**
     * Defaults to 40 by 40 until setSize is called; the values go straight into layout params, so
     * they are pixels.
     */
    private int mImgWidth = 40;
    private int mImgHeight = 40;

    private OnClickMpAppListener mpItemListener;

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        /**
         * Writes the size into the image view's existing layout params, so the inflated layout
         * must give that view params.
         */
        public ImageViewHolder(View v, int width, int height) {
            super(v);

            imageView = v.findViewById(R.id.item_imageview_default);
            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = height;
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public MPAppAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the array without copying or refreshing; call notifyDataSetChanged after replacing
     * the data of a visible list.
     */
    public void setData(String[] arrList) {
        mData = arrList;
    }

    public void setSize(int width, int height){
        mImgWidth = width;
        mImgHeight = height;
    }

    // Create new views (invoked by the layout manager)
    public ImageViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // Inflated without a parent, so the layout attributes on the XML root are not applied.
        View view = mLayoutInflater.inflate(R.layout.listview_image, null);
        ImageViewHolder vh = new ImageViewHolder(view, mImgWidth, mImgHeight);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (mData != null && position < mData.length) {
            AssetManager assetManager = mContext.getAssets();
            InputStream in = null;
            try {
                in = assetManager.open(mData[position]);
                holder.imageView.setImageBitmap(BitmapFactory.decodeStream(in));
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Captures the bound position and checks for a listener only at click time, so a listener
        // set after binding still receives clicks.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mpItemListener != null) {
                    mpItemListener.onMpAppClick(v, position);
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mData.length;
    }

    public interface OnClickMpAppListener{
        void onMpAppClick(View view, int pos);

    }

    public void setOnMpAppClickListerner(OnClickMpAppListener listener){
        mpItemListener = listener;
    }
}
