/*
 * Stand-in for the analytics SDK's tracker interface: takes one event hit as a map of fields.
 * Nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public interface Tracker {

    void send(Map<String, String> hit);
}
