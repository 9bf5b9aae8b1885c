// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: a raw HTTP response: a the address, b the status, c the reason, d the headers, e the body, f the metrics.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedInput;

import java.util.List;

public class Response {
    public final String a;
    public final int b;
    public final String c;
    public final List<Header> d;
    public final TypedInput e;
    public Object f;

    public Response(String a, int b, String c, List<Header> d, TypedInput e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    /** Whether the status is 2xx. */
    public boolean a() {
        return b >= 200 && b < 300;
    }
}
