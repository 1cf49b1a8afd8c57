/*
 * Adds fixed gaps around RecyclerView items: every item gets mSpaceY above it and mSpaceX on its
 * left, and only the last adapter position also gets mSpaceX on its right, so the row ends with
 * the same gap it starts with.
 */
package com.velvavan.VelvaVan.CustomView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpaceX;
    private final int mSpaceY;

    public HorizontalSpaceItemDecoration(int spaceX, int spaceY) {
        mSpaceX = spaceX;
        mSpaceY = spaceY;
    }

    @Override
    public void getItemOffsets(Rect outRect, @NonNull  View view, @NonNull  RecyclerView parent, @NonNull  RecyclerView.State state) {
        outRect.top = mSpaceY;
        outRect.left = mSpaceX;
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.right = mSpaceX;
        }
    }
}
