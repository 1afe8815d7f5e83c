// Stand-in for the common library's tracker: with no tracking server, track() writes the event
// as one android log line, the tracker type and then the event's values as JSON.
package com.tds.common.tracker;

import android.util.Log;

import com.tds.common.tracker.model.LoginModel;
import com.tds.common.tracker.model.PageModel;
import com.tds.common.tracker.model.UserModel;

import org.json.JSONObject;

import java.util.LinkedHashMap;

public class TdsTrackerManager {
    private static final TdsTrackerManager INSTANCE = new TdsTrackerManager(0, null);
    private final int type;
    private final TrackerEvent event;

    private TdsTrackerManager(int type, TrackerEvent event) {
        this.type = type;
        this.event = event;
    }

    public static TdsTrackerManager getInstance() {
        return INSTANCE;
    }

    // Each call returns a new builder, so no state is shared between threads.
    public TdsTrackerManager withTrackerType(int type) {
        return new TdsTrackerManager(type, event);
    }

    public TdsTrackerManager withTrackerEvent(TrackerEvent event) {
        return new TdsTrackerManager(type, event);
    }

    public void track() {
        Log.i("TdsTracker", type + " " + new JSONObject(event));
    }

    public static class TrackerEvent extends LinkedHashMap<String, String> {
        public TrackerEvent withPageModel(PageModel model) {
            putAll(model);
            return this;
        }

        public TrackerEvent withLoginModel(LoginModel model) {
            putAll(model);
            return this;
        }

        public TrackerEvent withMeModel(UserModel model) {
            putAll(model);
            return this;
        }
    }
}
