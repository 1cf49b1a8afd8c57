/*
 * Horizontal strip of item thumbnails that shows one category at a time by swapping among four
 * adapters for hair, glasses, beard and stamp. registerController fills all four from the
 * controller, so it must run after layout params are set and before showItemType, selectItem,
 * unSeletecAll or getSelectedItems. Item clicks are passed to the controller, while the adapters
 * hold which item is selected in each category.
 */
package com.velvavan.VelvaVan.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.VelvaVan.Adapter.MPItemAdapter;
import com.velvavan.VelvaVan.Controller.MpItemsController;
import com.velvavan.VelvaVan.CustomView.HorizontalSpaceItemDecoration;
import com.velvavan.VelvaVan.Model.MPItem;

import java.util.ArrayList;

public class MpItemsView extends RecyclerView implements MPItemAdapter.OnClickMPItemListener {
    private MpItemsController mController;
    private MPItemAdapter mHairAdapter, mGlassesAdapter, mBeardAdapter, mStampAdapter;

    public MpItemsView(Context context) {
        super(context);
        init(context);
    }

    public MpItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new HorizontalSpaceItemDecoration(16, 8));
    }

    public void registerController(MpItemsController controller) {
        this.mController = controller;

        // The adapters are created only now, because they need the controller's item lists.
        this.loadData();
    }

    public void unRegisterController() {
        mController = null;
    }

    /**
     * Only the adapter set here is shown; later refresh calls act on whichever adapter is current.
     */
    public void showItemType(MPItem.MPItemType itemType) {
        switch (itemType) {
            case HAIR:
                this.setAdapter(mHairAdapter);
                break;
            case GLASSES:
                this.setAdapter(mGlassesAdapter);
                break;
            case BEARD:
                this.setAdapter(mBeardAdapter);
                break;
            case STAMP:
                this.setAdapter(mStampAdapter);
                break;
        }

        getAdapter().notifyDataSetChanged();
    }

    /**
     * Clears the hair, beard and glasses selections; the stamp adapter keeps its state.
     */
    public void unSeletecAll() {
        mHairAdapter.unSelectedAll();
        mBeardAdapter.unSelectedAll();
        mGlassesAdapter.unSelectedAll();
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Stamp items have no case here, so they change nothing beyond the refresh.
     */
    public void selectItem(MPItem mpItem) {
        switch (mpItem.mItemType) {
            case HAIR:
                mHairAdapter.setSelectedItem(mpItem);
                break;
            case GLASSES:
                mGlassesAdapter.setSelectedItem(mpItem);
                break;
            case BEARD:
                mBeardAdapter.setSelectedItem(mpItem);
                break;
        }

        getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns at most three items, in hair, glasses, beard order, skipping categories with nothing
     * selected; the list is empty if nothing is selected.
     */
    public ArrayList<MPItem> getSelectedItems() {
        ArrayList<MPItem> mpItems = new ArrayList<>();
        MPItem mpHairItem = this.mHairAdapter.getSeletecedItem();
        MPItem mpGlassesItem = this.mGlassesAdapter.getSeletecedItem();
        MPItem mpBeardItem = this.mBeardAdapter.getSeletecedItem();

        if(mpHairItem != null)
            mpItems.add(mpHairItem);

        if(mpGlassesItem != null)
            mpItems.add(mpGlassesItem);

        if(mpBeardItem != null)
            mpItems.add(mpBeardItem);

        return mpItems;
    }

    private void loadData() {
        // Thumbnails are square, sized to the view's layout height minus 16; for example, a height
        // of 120 gives items of 104 by 104.
        int itemSize = this.getLayoutParams().height - 16;

        mHairAdapter = new MPItemAdapter(getContext(), true);
        mHairAdapter.setOnMpItemClickListerner(this);
        mHairAdapter.setData(mController.getHairItems());
        mHairAdapter.setSize(itemSize, itemSize);

        mGlassesAdapter = new MPItemAdapter(getContext(), true);
        mGlassesAdapter.setOnMpItemClickListerner(this);
        mGlassesAdapter.setData(mController.getGlassesItems());
        mGlassesAdapter.setSize(itemSize, itemSize);

        mBeardAdapter = new MPItemAdapter(getContext(), true);
        mBeardAdapter.setOnMpItemClickListerner(this);
        mBeardAdapter.setData(mController.getBeardItems());
        mBeardAdapter.setSize(itemSize, itemSize);

        // The stamp adapter is built with false as its second argument, unlike the other three.
        mStampAdapter = new MPItemAdapter(getContext(), false);
        mStampAdapter.setOnMpItemClickListerner(this);
        mStampAdapter.setData(mController.getStampItems());
        mStampAdapter.setSize(itemSize, itemSize);
    }

    @Override
    public void onMpItemClick(View view, MPItem mpItem, int position) {
        // A position of zero or more is sent to the controller as a selection, and a negative one
        // as an unselection.
        if (position >= 0) {
            mController.selectItem(mpItem);
        } else {
            mController.unSelectItem(mpItem);
        }
        // Refreshes the adapter currently shown.
        getAdapter().notifyDataSetChanged();
    }

}
