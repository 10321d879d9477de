/*
 * Stand-in for the ad SDK's ad listener (obfuscated name "a"): c() loaded, d() opened, a(int)
 * failed with an error code. Each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class a_2 {

    public void c() {
    }

    public void d() {
    }

    public void a(int errorCode) {
    }
}
