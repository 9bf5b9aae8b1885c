// Stand-in for the session-token SDK (com.ss.android.token): its set-up: refresh interval, share tokens, and
// whether tokens are refreshed.
package com.ss.android.token;

import java.util.List;

public class c_2 {
    public long refreshInterval;
    public List<String> shareTokens;
    public boolean refreshEnabled;

    public c_2 a(long interval) {
        refreshInterval = interval;
        return this;
    }

    public c_2 a(List<String> tokens) {
        shareTokens = tokens;
        return this;
    }

    public c_2 a(boolean enabled) {
        refreshEnabled = enabled;
        return this;
    }
}
