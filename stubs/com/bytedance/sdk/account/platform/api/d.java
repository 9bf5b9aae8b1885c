// Stand-in for the sign-in SDK (com.bytedance.sdk.account.platform): authorization through another app. That app is
// not installed here, so each request answers with that error.
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.a.b_2;
import com.bytedance.sdk.account.platform.a_2;
import com.bytedance.sdk.account.platform.n;

public class d {
    public void a(Activity activity, com.bytedance.sdk.account.platform.a.h.a_2 request, n listener) {
        listener.b(new com.bytedance.sdk.account.a.a.f(-1, "the app to sign in with is not installed"));
    }

    public void a(Activity activity, com.bytedance.sdk.account.platform.a.h.a_2 request, a_2 listener) {
        listener.a(new b_2("-1", "the app to authorize with is not installed", listener.platform));
    }
}
