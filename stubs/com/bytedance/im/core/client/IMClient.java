// Stand-in for the maker's IM SDK client (com.bytedance.im.core.client.IMClient): holds the context and the host bridge that the host hands in at init.
package com.bytedance.im.core.client;

import android.content.Context;

public final class IMClient {
    /** What the host tells the IM client about the app and the signed-in user. */
    public interface Bridge {
        int getAppId();

        long getUid();

        long getCurrentUserId();
    }

    private static final IMClient INSTANCE = new IMClient();

    private Context context;
    private Bridge bridge;

    private IMClient() {}

    public static IMClient inst() {
        return INSTANCE;
    }

    public void init(Context context, Bridge bridge) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.bridge = bridge;
    }

    public Context getContext() {
        return context;
    }

    public Bridge getBridge() {
        return bridge;
    }
}
