/*
 * Builds the ad request used when loading ads, returning a new AdRequest made with the builder's
 * default settings on each call.
 */
package com.velvavan.VelvaVan.Util;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

public class AdUtils {
    public static AdRequest createAdRequest() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        return adRequest;
    }
}
