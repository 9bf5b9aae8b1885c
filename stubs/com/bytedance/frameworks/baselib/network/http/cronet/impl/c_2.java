// Stand-in for the maker's network library (cronet layer): a failed request with its error code (a).
package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import java.io.IOException;

public class c_2 extends IOException {
    public final int a;

    public c_2(int a, String message, Throwable cause) {
        super(message, cause);
        this.a = a;
    }
}
