// Stand-in for the sign-in SDK (com.bytedance.sdk.account): callback of a sign-in with a code.
package com.bytedance.sdk.account.g.b.a;

import com.bytedance.sdk.account.a.a.d;

public abstract class a_2 {
    public abstract void a(d<com.bytedance.sdk.account.g.a.d> response);

    public abstract void a(d<com.bytedance.sdk.account.g.a.d> response, int error);
}
