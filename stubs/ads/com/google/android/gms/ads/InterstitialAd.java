// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an interstitial that loads
// later on the main thread, as the real service answers, and logs one line when shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("Ads", "interstitial shown");
            // Opens and closes at once, where the SDK closes only when the user dismisses the ad.
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
