// Stand-in for the sign-in SDK (com.bytedance.sdk.account.utils): the event logger the app gives it: events, and
// the user and session key of a new session.
package com.bytedance.sdk.account.utils;

import org.json.JSONObject;

public interface e {
    void a(String event, JSONObject params);

    void a(long userId, String sessionKey);
}
