// Stand-in for the session-token SDK (com.ss.android.token): holds the share tokens it is given;
// it fetches no session token, so the token it reports is empty.
package com.ss.android.token;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class e {
    private static final List<String> shareTokens = new ArrayList<>();
    private static c_2 config;

    public static void a(Context context, c_2 tokenConfig) {
        config = tokenConfig;
        if (tokenConfig.shareTokens != null) {
            a(tokenConfig.shareTokens);
        }
    }

    public static synchronized void a(List<String> tokens) {
        for (String token : tokens) {
            if (!shareTokens.contains(token)) {
                shareTokens.add(token);
            }
        }
    }

    /** The share-token hosts the SDK was set up with. */
    static synchronized List<String> hosts() {
        return new ArrayList<>(shareTokens);
    }

    public static String d() {
        return "";
    }
}
