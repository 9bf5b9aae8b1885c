// Stand-in for the sign-in SDK (com.bytedance.sdk.account.platform): callback of a carrier one-tap sign-in.
package com.bytedance.sdk.account.platform;

import android.content.Context;

public abstract class l {
    public final Context context;

    public l(Context context) {
        this.context = context;
    }

    public abstract void a(com.bytedance.sdk.account.a.d.c_2 response);

    public abstract void b(com.bytedance.sdk.account.platform.a.b_2 error);
}
