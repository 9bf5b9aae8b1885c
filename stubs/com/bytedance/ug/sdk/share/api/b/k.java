// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.b): the SDK's HTTP calls.
package com.bytedance.ug.sdk.share.api.b;

import org.json.JSONObject;

public interface k {
    String a();

    /** GET. */
    String a(int requestType, String url);

    /** POST of JSON. */
    String a(int requestType, String url, JSONObject json);

    /** POST of a form. */
    String b(int requestType, String url, JSONObject json);

    /** The error code of a failed call. */
    int a(Throwable throwable);
}
