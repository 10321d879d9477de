/*
 * Stand-in for the ad SDK's ad request (obfuscated name "b"): the test devices it was built with.
 * a is the id that stands for the emulator as a test device.
 */
package com.google.android.gms.ads;

import java.util.List;

public class b_2 {

    public static final String a = "TEST_EMULATOR";

    final List<String> testDevices;

    b_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }
}
