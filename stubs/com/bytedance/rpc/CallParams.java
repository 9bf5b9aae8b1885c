// Stand-in for the maker's RPC library (com.bytedance.rpc): the extra queries and fields the caller sets for its next RPC call on this thread (n.c()).
package com.bytedance.rpc;

import java.util.LinkedHashMap;
import java.util.Map;

public class CallParams {
    final Map<String, String> queries = new LinkedHashMap<>();
    final Map<String, String> fields = new LinkedHashMap<>();
    String tag;
    boolean enableFront = true;

    /** Adds a query parameter; a null value is skipped. */
    public CallParams a(String name, String value) {
        if (name != null && value != null) {
            queries.put(name, value);
        }
        return this;
    }

    /** Adds a body field; a null value is skipped. */
    public CallParams b(String name, String value) {
        if (name != null && value != null) {
            fields.put(name, value);
        }
        return this;
    }

    public CallParams a(String tag) {
        this.tag = tag;
        return this;
    }

    public CallParams a(boolean enableFront) {
        this.enableFront = enableFront;
        return this;
    }
}
