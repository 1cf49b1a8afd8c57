/*
 * Stand-in for the Google Mobile Ads SDK, which is not available here: it answers that there is
 * no ad and shows nothing.
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {
    private final Map<String, Object> mAdapterStatusMap;

    public InitializationStatus(Map<String, Object> adapterStatusMap) {
        mAdapterStatusMap = adapterStatusMap;
    }
}
