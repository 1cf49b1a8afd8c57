/*
 * Shows a banner ad inside a FrameLayout by creating an ADG ad view, configuring it with a fixed
 * location id and the SP frame size, starting it loading, and adding it as a child. A nested
 * listener reacts to load results by setting a shared ready flag or restarting loading, and
 * isReady reports that flag to callers.
 */
package com.velvavan.VelvaVan.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

public class AdsLayout extends FrameLayout {
    private static final String ADS_ID = "YOUR_ADG_LOCATION_ID";
    private ADG            mAdsView;
    /**
     * Written by AdListener callbacks and read by isReady; starts false until the first ad
     * arrives.
     */
    private boolean        mIsReady;

    public AdsLayout(Context context) {
        super(context);
        mIsReady = false;
        mAdsView = new ADG(context);
        mAdsView.setLocationId(ADS_ID);
        mAdsView.setAdFrameSize(ADG.AdFrameSize.SP);
        mAdsView.setAdListener(new AdListener());
        mAdsView.start();
        addView(mAdsView);
    }

    public AdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsReady = false;
        mAdsView = new ADG(context);
        mAdsView.setLocationId(ADS_ID);
        mAdsView.setAdFrameSize(ADG.AdFrameSize.SP);
        mAdsView.setAdListener(new AdListener());
        mAdsView.start();
        addView(mAdsView);
    }

    /**
     * Does not clear mIsReady, so isReady can still return true after stopping.
     */
    public void stop() {
        mAdsView.stop();
    }

    public boolean isReady() {
        return mIsReady;
    }

    /**
     * Inner rather than static so its callbacks can write mIsReady and restart mAdsView of the
     * enclosing layout.
     */
    class AdListener extends ADGListener {
        private static final String TAG = "ADGListener";

        @Override
        public void onReceiveAd() {
            mIsReady = true;
            Log.d(TAG, "Received an ad.");
        }

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode adgErrorCode) {
            Log.e(TAG, "Failed to receive an ad.");
            switch (adgErrorCode) {
                // No retry for these errors; any other error restarts loading
                case EXCEED_LIMIT:
                case NEED_CONNECTION:
                case NO_AD:
                    mIsReady = false;
                    break;

                // Any other error calls start again and leaves mIsReady as it was, so a flag set
                // true by an earlier ad stays true during the retry.
                default:
                    mAdsView.start();
                    break;
            }
        }

        @Override
        public void onClickAd() {
            Log.d(TAG, "Did click ad.");
        }
    }
}
