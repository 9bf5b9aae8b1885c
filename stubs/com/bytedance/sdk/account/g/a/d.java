// Stand-in for the sign-in SDK (com.bytedance.sdk.account): data of a sign-in with a code; c is the error message.
package com.bytedance.sdk.account.g.a;

public class d {
    public String c;

    public d(String c) {
        this.c = c;
    }
}
