/*
 * Ad listener that only writes a debug log line, under one fixed tag, when an ad loads, opens or
 * closes.
 */
package com.velvavan.VelvaVan.Util;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class MPAdListener extends AdListener {
    private static final String TAG = "MPAdListener";

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        Log.d(TAG, "onAdOpened");
    }

    @Override
    public void onAdClosed() {
        Log.d(TAG, "onAdClosed");
    }
}
