package hu.syvaria.android.truthordare.analytics;

/**
 * Categories of tracked events.
 */
public enum EventCategory {
    EVENT,
    ERROR
}
