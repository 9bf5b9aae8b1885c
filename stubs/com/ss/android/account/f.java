// Stand-in for the sign-in SDK (com.ss.android.account): its set-up. It keeps the app's configuration and runs the
// app-side initializer the configuration gives; it does no network work.
package com.ss.android.account;

import com.ss.android.a_2;

public class f {
    private static a_2 config;

    public static synchronized void a(a_2 accountConfig) {
        config = accountConfig;
        com.ss.android.account.c.a_2 initializer = accountConfig.g();
        if (initializer != null) {
            initializer.a(accountConfig.b());
        }
    }

    /** The configuration the SDK was set up with; null before set-up. */
    public static synchronized a_2 a() {
        return config;
    }
}
