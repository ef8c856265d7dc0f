/*
 * Stand-in for Google Mobile Ads' AdRequest. The ad service is not rebuilt: a request carries
 * nothing, and the stand-in RewardedVideoAd never fills it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
