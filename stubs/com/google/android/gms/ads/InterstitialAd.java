// Stand-in for the Google Mobile Ads interstitial (an ad service, not rebuilt): no ad is loaded
// or shown, so its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The request is ignored, and no error is raised when no ad unit id was set first, unlike the
     * SDK, which throws IllegalStateException.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
