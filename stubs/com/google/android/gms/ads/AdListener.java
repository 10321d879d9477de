/*
 * Stand-in for the ad SDK's ad listener: onAdLoaded(), onAdOpened() and onAdFailedToLoad(errorCode).
 * Each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
