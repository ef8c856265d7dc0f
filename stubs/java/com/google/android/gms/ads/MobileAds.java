/*
 * Stand-in for Google Mobile Ads' MobileAds entry point: hands out the stand-in rewarded video
 * ad, which never fills.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
