// Stand-in for the Google Mobile Ads rewarded-video load callback (not the real SDK): onRewardedAdLoaded() when the
// video is loaded.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public abstract void onRewardedAdLoaded();
}
