// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the app reads nothing of a reward.
package com.google.android.gms.ads.reward;

/**
 * Lacks the SDK's getType and getAmount.
 */
public interface RewardItem {
}
