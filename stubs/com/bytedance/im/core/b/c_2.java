// Stand-in for the maker's IM SDK (com.bytedance.im.core.b): where the client sends its events (a with data) and its log lines (a debug, b info).
package com.bytedance.im.core.b;

import org.json.JSONObject;

public interface c_2 {
    void a(String event, JSONObject data);

    void a(String tag, String msg, Throwable e);

    void b(String tag, String msg, Throwable e);
}
