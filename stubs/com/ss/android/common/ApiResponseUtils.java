// Stand-in for the maker's utility library (com.ss.android.common): reads the outcome of a server answer's envelope.
package com.ss.android.common;

import org.json.JSONObject;

public final class ApiResponseUtils {
    private ApiResponseUtils() {
    }

    /** Whether the answer says "success" in its message field. */
    public static boolean isSuccess(JSONObject answer) {
        return answer != null && "success".equals(answer.optString("message"));
    }
}
