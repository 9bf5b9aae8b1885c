// Stand-in for the image upload SDK (com.ss.bduploader): the listener that each upload event goes to as it happens.
package com.ss.bduploader;

import org.json.JSONObject;

public final class BDUploadUtil {
    private static volatile EventUpload listener;

    private BDUploadUtil() {
    }

    public static void setVideoEventUpload(EventUpload eventUpload) {
        listener = eventUpload;
    }

    static void onEvent(JSONObject event) {
        EventUpload current = listener;
        if (current != null) {
            current.onEvent(event.optString("event"), event);
        }
    }

    /** Takes an upload event by name with its parameters. */
    public interface EventUpload {
        void onEvent(String event, JSONObject params);
    }
}
