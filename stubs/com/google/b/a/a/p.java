/*
 * Stand-in for the analytics SDK's tracker (obfuscated name "p"): one per process, it logs the
 * activity starts and stops and the event hits it is given, and sends nothing anywhere.
 */
package com.google.b.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class p implements bf {

    private static final String TAG = "AnalyticsStandIn";

    private static p instance;

    public static synchronized p a(Context context) {
        if (instance == null) {
            instance = new p();
        }
        return instance;
    }

    public void a(Activity activity) {
        Log.i(TAG, "activity start: " + activity.getClass().getName());
    }

    public void b(Activity activity) {
        Log.i(TAG, "activity stop: " + activity.getClass().getName());
    }

    @Override
    public void a(Map<String, String> hit) {
        Log.i(TAG, "event hit: " + hit);
    }
}
