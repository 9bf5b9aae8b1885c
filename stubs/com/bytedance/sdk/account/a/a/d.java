// Stand-in for the sign-in SDK (com.bytedance.sdk.account): the answer to a code or sign-in call; n holds its data.
package com.bytedance.sdk.account.a.a;

public class d<T> {
    public T n;

    public d(T n) {
        this.n = n;
    }
}
