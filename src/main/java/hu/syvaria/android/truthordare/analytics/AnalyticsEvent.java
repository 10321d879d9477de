/*
 * Builds an analytics event through chained setters, each returning the same object, and exposes
 * it as a TrackableEvent. Category and action are reported by their enum names, label and value
 * are always null, and the parameters are returned as the live map.
 */
package hu.syvaria.android.truthordare.analytics;

import hu.syvaria.android.analytics.TrackableEvent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tracked event built by chained setters. It has no label of its own, so its params become the
 * label.
 */
public class AnalyticsEvent implements TrackableEvent {

    private EventCategory category;
    private EventAction action;
    /**
     * LinkedHashMap keeps putParam order, so a label built from the params lists them as added,
     * for example oldVersion before newVersion.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public AnalyticsEvent setCategory(EventCategory category) {
        this.category = category;
        return this;
    }

    public AnalyticsEvent setAction(EventAction action) {
        this.action = action;
        return this;
    }

    public AnalyticsEvent putParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    @Override
    public String getCategory() {
        // setCategory must be called before this is read, since a null category throws
        // NullPointerException here; the same holds for action below.
        return category.name();
    }

    @Override
    public String getAction() {
        return action.name();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public Long getValue() {
        return null;
    }

    @Override
    public Map getParameters() {
        return params;
    }

}
