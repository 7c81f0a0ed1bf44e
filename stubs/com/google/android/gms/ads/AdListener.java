// Stand-in for the ad client's interstitial listener.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Only onAdLoaded and onAdClosed here; the Google Mobile Ads listener also has
     * onAdFailedToLoad and onAdOpened.
     */
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
