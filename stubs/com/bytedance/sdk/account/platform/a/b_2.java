// Stand-in for the sign-in SDK (com.bytedance.sdk.account.platform): an error; c: its code, d: its message, e: detail.
package com.bytedance.sdk.account.platform.a;

public class b_2 {
    public String c;
    public String d;
    public String e;

    public b_2(String c, String d, String e) {
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
