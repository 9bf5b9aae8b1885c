// Stand-in for the sign-in SDK (com.bytedance.sdk.account.platform): callback of a sign-in through another app.
package com.bytedance.sdk.account.platform;

import android.app.Activity;

import com.bytedance.sdk.account.a.a.f;

public abstract class n {
    public final Activity activity;
    public final String appId;
    public final String platform;
    /** When set, the callback is answered once only. */
    public boolean onceOnly;

    public n(Activity activity, String appId, String platform) {
        this.activity = activity;
        this.appId = appId;
        this.platform = platform;
    }

    public abstract void a(f response);

    public abstract void b(f response);
}
