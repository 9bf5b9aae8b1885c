// Stand-in for the sign-in SDK (com.bytedance.sdk.account): callback of a code sent to a phone.
package com.bytedance.sdk.account.g.b.a;

import com.bytedance.sdk.account.a.a.d;
import com.bytedance.sdk.account.g.a.e;

public abstract class b_2 {
    public abstract void a(d<e> response);

    public abstract void a(d<e> response, int error);
}
