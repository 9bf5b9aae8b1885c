// Stand-in for the sign-in SDK (com.bytedance.sdk.account.platform): the third-party app's client key.
package com.bytedance.sdk.account.platform.b;

public class c_2 {
    public final String clientKey;

    public c_2(String clientKey) {
        this.clientKey = clientKey;
    }
}
