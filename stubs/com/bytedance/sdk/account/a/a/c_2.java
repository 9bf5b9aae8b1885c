// Stand-in for the sign-in SDK (com.bytedance.sdk.account): the answer to an account call; h is its error message.
package com.bytedance.sdk.account.a.a;

public class c_2 {
    public String h;

    public c_2(String h) {
        this.h = h;
    }
}
