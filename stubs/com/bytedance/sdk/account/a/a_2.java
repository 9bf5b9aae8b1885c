// Stand-in for the sign-in SDK (com.bytedance.sdk.account): a session event. a: 0 refreshed, 1 expired, 2 signed out by the
// server; d: the reason code; e: the message to show.
package com.bytedance.sdk.account.a;

public class a_2 {
    public int a;
    public int d;
    public String e;

    public a_2(int a, int d, String e) {
        this.a = a;
        this.d = d;
        this.e = e;
    }
}
