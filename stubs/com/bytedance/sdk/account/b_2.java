// Stand-in for the sign-in SDK (com.bytedance.sdk.account): callback of an account call.
package com.bytedance.sdk.account;

public abstract class b_2<T> {
    public abstract void a(T response);

    public abstract void a(T response, int error);
}
