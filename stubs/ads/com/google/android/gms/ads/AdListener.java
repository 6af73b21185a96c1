// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the callbacks the app overrides.
package com.google.android.gms.ads;

/**
 * Has no onAdFailedToLoad, unlike the SDK's listener.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdLoaded() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
