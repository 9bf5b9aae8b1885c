// Stand-in for the maker's cloud message SDK (com.monitor.cloudmessage.c): the outcome of a log file fetch.
package com.monitor.cloudmessage.c;

import org.json.JSONObject;

public final class c_2 {
    public final boolean success;
    public final String message;
    public final JSONObject extra;

    private c_2(boolean success, String message, JSONObject extra) {
        this.success = success;
        this.message = message;
        this.extra = extra;
    }

    public static c_2 a(boolean success, String message, JSONObject extra) {
        return new c_2(success, message, extra);
    }
}
