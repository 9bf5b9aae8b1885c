// Stand-in for the sign-in SDK (com.bytedance.sdk.account): the answer to a third-party sign-in. f: error code, g: detail
// code, h: error message, i: detail message, l: the data, n: the user's profile.
package com.bytedance.sdk.account.a.a;

import java.util.Map;

public class f {
    public int f;
    public int g;
    public String h;
    public String i;
    public Map<String, Object> l;
    public Object n;

    public f(int f, String h) {
        this.f = f;
        this.h = h;
    }
}
