/*
 * Stand-in for the ad SDK's banner view. It is an empty View that a layout can hold; it loads no
 * ads and uses no network, so every load reports "no fill" (error code 3) to its listener.
 * pause() and resume() only log, as does c(), which is called once the availability check passed.
 * Like a banner with no ad loaded, it takes the width offered and no height of its own.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private static final String TAG = "AdViewStandIn";

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "load, test devices: " + request.testDevices);
        if (listener != null) {
            listener.onAdFailedToLoad(3);
        }
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void c() {
        Log.i(TAG, "available");
    }
}
