// Stand-in for the sign-in SDK (com.bytedance.sdk.account.platform.onekey): the carrier one-tap configuration with its event reporter.
package com.bytedance.sdk.account.platform.onekey;

import org.json.JSONObject;

public class f {
    public interface Reporter {
        void a(String event, JSONObject params);
    }

    public final Reporter reporter;
    public boolean enabled;

    public f(Reporter reporter) {
        this.reporter = reporter;
    }

    public f a(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
