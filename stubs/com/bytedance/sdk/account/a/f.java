// Stand-in for the sign-in SDK (com.bytedance.sdk.account): sends a sign-in code to a phone number and signs in with it.
package com.bytedance.sdk.account.a;

public interface f {
    void a(String mobile, com.bytedance.sdk.account.g.b.a.b_2 callback);

    void a(String mobile, String code, String captcha, com.bytedance.sdk.account.g.b.a.a_2 callback);
}
