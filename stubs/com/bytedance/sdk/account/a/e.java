// Stand-in for the sign-in SDK (com.bytedance.sdk.account): the account client; keeps who is signed in.
package com.bytedance.sdk.account.a;

public interface e {
    boolean a();

    void a(boolean login);

    long b();

    String c();

    void c(String message);

    String f();

    void a(b_2 listener);
}
