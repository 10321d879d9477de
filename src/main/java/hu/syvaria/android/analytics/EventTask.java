/*
 * Sends one analytics event off the caller's thread: EventTracker builds it with the event and the
 * tracker, then starts it on a new Thread. When the event has no label, its parameter map is
 * turned into a JSON object string that serves as the label. Category, action, label and value
 * then go to the tracker as one event hit.
 */
package hu.syvaria.android.analytics;

import android.util.Log;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class EventTask implements Runnable {

    /*package*/ final EventTracker owner;

    private final TrackableEvent event;
    private final Tracker dispatcher;

    /*package*/ EventTask(EventTracker owner, TrackableEvent event, Tracker dispatcher) {
        this.owner = owner;

        this.event = event;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        /*
         * If parameters are defined, label should be null
         * and in this case as a string, put into the JSON representation of a key=>val collection.
         */
        String label = event.getLabel();
        // A null label means the parameters stand in for it, so getParameters() must return a
        // non-null map here. For example, parameters {screen=main, count=3} become the label
        // {"screen":"main","count":3}, with key order left to JSONObject.
        if (label == null) {
            Map labelParams = event.getParameters();
            Set keys = labelParams.keySet();
            JSONObject labelObject = new JSONObject();
            for (Object key : keys) {
                try {
                    labelObject.put((String)key, labelParams.get(key));
                } catch (JSONException e) {
                    // A failing entry is logged and skipped, so the remaining parameters still
                    // reach the label.
                    Log.e(EventTracker.TAG,
                            "Failed to add label parameter to event: key: " + key + ", value: "
                                    + labelParams.get(key));
                }
            }

            label = labelObject.toString();
        }

        String category = event.getCategory();
        String action = event.getAction();
        Long value = event.getValue();

        dispatcher.send(MapBuilder.createEvent(category, action, label, value).build());
        Log.v(EventTracker.TAG, "onEvent: tracked: " + event.getCategory() + "|" + event.getAction());
    }

}
