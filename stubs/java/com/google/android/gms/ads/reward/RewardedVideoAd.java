/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd. An ad service is not rebuilt: this one never
 * fills. loadAd reports onRewardedVideoAdFailedToLoad to the listener (posted to the main thread,
 * as the service answers later), so no video is ever shown and no reward is ever granted.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    /** The code the service gives when it has no ad to fill the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }

    /** The stand-in holds no player state to resume or pause. */
    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    /** Drops the listener, so a late answer reaches no closed screen. */
    public void destroy(Context context) {
        listener = null;
    }
}
