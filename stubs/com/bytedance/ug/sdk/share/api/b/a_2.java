// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.b): the app's identity and page opener.
package com.bytedance.ug.sdk.share.api.b;

import android.content.Context;

import org.json.JSONObject;

public interface a_2 {
    /** The app id. */
    String a();

    /** The device id. */
    String b();

    /** Extra settings. */
    JSONObject c();

    /** Opens a page of the app. */
    void a(Context context, String url);
}
