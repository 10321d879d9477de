package hu.syvaria.android.truthordare.analytics;

/**
 * Actions of tracked events.
 */
public enum EventAction {
    DATABASE_INSTALL,
    DATABASE_UPGRADE
}
