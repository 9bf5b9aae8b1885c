// Stand-in for the image upload SDK (com.ss.bduploader): the queue of upload events (one per finished upload) that callers drain into their log; each event also goes to BDUploadUtil's listener as it is queued.
package com.ss.bduploader;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();

    private JSONArray events = new JSONArray();

    synchronized void add(JSONObject event) {
        events.put(event);
        BDUploadUtil.onEvent(event);
    }

    /** All queued events, oldest first, and empties the queue; null when there are none. */
    public synchronized JSONArray popAllEvents() {
        if (events.length() == 0) {
            return null;
        }
        JSONArray all = events;
        events = new JSONArray();
        return all;
    }
}
