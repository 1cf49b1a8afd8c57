/*
 * Stand-in for the Google Mobile Ads SDK, which is not available here: it answers that there is
 * no ad and shows nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
