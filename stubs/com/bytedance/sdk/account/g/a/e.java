// Stand-in for the sign-in SDK (com.bytedance.sdk.account): data of a code sent to a phone; c is the error message.
package com.bytedance.sdk.account.g.a;

public class e {
    public String c;

    public e(String c) {
        this.c = c;
    }
}
