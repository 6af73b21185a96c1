// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a rewarded video that loads
// later on the main thread, as the real service answers, and when shown logs one line and plays through.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("Ads", "rewarded video shown");
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            // Reward and close arrive at once within show, where the SDK sends them only as the
            // video plays through and is closed.
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        }
    }
}
