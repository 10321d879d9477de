/*
 * Stand-in for the analytics SDK's hit dispatcher (obfuscated name "bf"): takes one event hit as a
 * map of fields. Nothing is sent anywhere.
 */
package com.google.b.a.a;

import java.util.Map;

public interface bf {

    void a(Map<String, String> hit);
}
