// Stand-in for the maker's network base library (com.bytedance.frameworks.baselib.network): the failure of a request made while the network is unavailable, with its code.
package com.bytedance.frameworks.baselib.network.http.b;

import java.io.IOException;

public class e extends IOException {
    private final int code;

    public e(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }
}
