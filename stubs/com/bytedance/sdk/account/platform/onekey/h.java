// Stand-in for the sign-in SDK (com.bytedance.sdk.account.platform.onekey): the one-tap service entry built from its configuration.
package com.bytedance.sdk.account.platform.onekey;

public class h {
    public final f config;

    public h(f config) {
        this.config = config;
    }
}
