/*
 * Stand-in for the Google Mobile Ads SDK, which is not available here: it answers that there is
 * no ad and shows nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
