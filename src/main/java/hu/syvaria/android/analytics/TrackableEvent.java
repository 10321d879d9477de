package hu.syvaria.android.analytics;

import java.util.Map;

/**
 * <p>Implementation classes must return a defined event structure.</p>
 * 
 * @see EventTracker
 */
public interface TrackableEvent {

    String getCategory();

    String getAction();

    String getLabel();

    Long getValue();

    /**
     * <p>Can be added to store any parameters related to this event.</p>
     * <p>If defined, {@link #getLabel()} should return <code>null</code>.</p>
     */
    Map getParameters();

}
