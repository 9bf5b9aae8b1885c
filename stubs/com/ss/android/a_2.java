// Stand-in for the sign-in SDK (com.ss.android): the configuration the app hands it: host, context, flags, event
// logger, captcha adapter and the app-side initializer it runs on set-up.
package com.ss.android;

import android.content.Context;

public abstract class a_2 {
    /** The sign-in host. */
    public abstract String a();

    public abstract Context b();

    public abstract boolean c();

    public abstract boolean d();

    /** Where the SDK's events and session changes go. */
    public abstract com.bytedance.sdk.account.utils.e e();

    /** The captcha adapter that answers the server's challenges. */
    public abstract com.ss.android.account.a.b_2 f();

    /** The app-side initializer, run once when the SDK is set up. */
    public abstract com.ss.android.account.c.a_2 g();

    /** Whether the app is a local build. */
    public abstract boolean h();
}
