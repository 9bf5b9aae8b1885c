// Stand-in for the sign-in SDK (com.bytedance.sdk.account.platform): hands out the carrier one-tap service and the
// third-party authorization service.
package com.bytedance.sdk.account.platform.a;

import android.content.Context;

import com.bytedance.sdk.account.platform.api.d;
import com.bytedance.sdk.account.platform.api.f;

public class c_2 {
    private static final f oneTap = new f();
    private static final d authorize = new d();
    private static com.bytedance.sdk.account.platform.b.c_2 config;

    public static <T> T a(Class<T> type) {
        if (type == f.class) {
            return type.cast(oneTap);
        }
        if (type == d.class) {
            return type.cast(authorize);
        }
        return null;
    }

    public static void a(Context context, com.bytedance.sdk.account.platform.b.c_2 platformConfig) {
        config = platformConfig;
    }

    /** The one-tap service entries the app starts with. */
    public static com.bytedance.sdk.account.platform.onekey.h[] oneTapEntries = new com.bytedance.sdk.account.platform.onekey.h[0];

    public static void a(Context context, com.bytedance.sdk.account.platform.onekey.h[] entries) {
        oneTapEntries = entries;
    }
}
