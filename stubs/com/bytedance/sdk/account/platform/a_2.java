// Stand-in for the sign-in SDK (com.bytedance.sdk.account.platform): callback of a third-party authorization.
package com.bytedance.sdk.account.platform;

import android.os.Bundle;

public abstract class a_2 {
    public final String platform;

    public a_2(String platform) {
        this.platform = platform;
    }

    public abstract void a(Bundle result);

    public abstract void a(com.bytedance.sdk.account.platform.a.b_2 error);
}
