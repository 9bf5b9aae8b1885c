// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.b): the SDK's events and log.
package com.bytedance.ug.sdk.share.api.b;

import org.json.JSONObject;

public interface e {
    void a(String event, JSONObject params);

    void a(int priority, String tag, String msg);
}
