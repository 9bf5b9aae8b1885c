// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: a call's answer: a is the raw response, b the decoded body.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Response;

public class ac<T> {
    public final Response a;
    public final T b;

    public ac(Response a, T b) {
        this.a = a;
        this.b = b;
    }

    public T getBody() {
        return b;
    }

    /** The HTTP status code. */
    public int a() {
        return a.b;
    }

    /** The response headers. */
    public java.util.List<com.bytedance.retrofit2.client.Header> b() {
        return a.d;
    }

    /** The status reason. */
    public String d() {
        return a.c;
    }

    /** Whether the status is 2xx. */
    public boolean c() {
        return a.b >= 200 && a.b < 300;
    }
}
