// Stand-in for the sign-in SDK (com.bytedance.sdk.account.platform): carrier one-tap sign-in. It needs the phone
// number that a SIM carrier reports; this machine has no carrier, so the lookup and the sign-in
// answer with that error.
package com.bytedance.sdk.account.platform.api;

import com.bytedance.sdk.account.platform.a.a_2;
import com.bytedance.sdk.account.platform.a.b_2;
import com.bytedance.sdk.account.platform.l;

public class f {
    private static b_2 noCarrier() {
        return new b_2("-1", "no carrier network", "no SIM carrier reports a phone number");
    }

    public void a(a_2 callback) {
        callback.a_(noCarrier());
    }

    public void b(l listener) {
        listener.b(noCarrier());
    }

    /** The carrier's name: none here. */
    public String a() {
        return "";
    }
}
