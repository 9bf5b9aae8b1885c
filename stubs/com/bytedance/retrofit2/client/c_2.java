// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: the raw HTTP response of a typed call (fields as in Response).
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedInput;

import java.util.List;

public class c_2 extends Response {
    public c_2(String a, int b, String c, List<Header> d, TypedInput e) {
        super(a, b, c, d, e);
    }
}
