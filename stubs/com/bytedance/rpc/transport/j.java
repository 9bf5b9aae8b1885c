// Stand-in for the maker's RPC library (com.bytedance.rpc.transport): the result seen by a result listener: k the response headers, l the error if any.
package com.bytedance.rpc.transport;

import com.bytedance.rpc.f;

import java.util.Map;

public class j {
    public final Map<String, String> k;
    public final f l;

    public j(Map<String, String> k, f l) {
        this.k = k;
        this.l = l;
    }

    public boolean a() {
        return l == null;
    }
}
