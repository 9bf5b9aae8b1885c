// Stand-in for the sign-in SDK (com.bytedance.sdk.account): told of session events.
package com.bytedance.sdk.account.a;

public interface b_2 {
    void a(a_2 event);
}
