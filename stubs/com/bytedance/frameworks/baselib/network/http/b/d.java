// Stand-in for the maker's network base library (com.bytedance.frameworks.baselib.network): a network failure with its code a.
package com.bytedance.frameworks.baselib.network.http.b;

import java.io.IOException;

public class d extends IOException {
    public final int a;

    public d(int a, String message) {
        super(message);
        this.a = a;
    }
}
