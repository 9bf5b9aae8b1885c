// Stand-in for the maker's RPC library (com.bytedance.rpc): the base address and common headers every RPC call uses.
package com.bytedance.rpc;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RpcConfig {
    public final String url;
    public final Map<String, String> headers;

    private RpcConfig(Builder builder) {
        this.url = builder.url;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
    }

    public static class Builder {
        private String url = "";
        private final Map<String, String> headers = new LinkedHashMap<>();

        /** Sets the base address. */
        public Builder a(String url) {
            this.url = url == null ? "" : url;
            return this;
        }

        /** Adds a header sent with every call; null values are skipped. */
        public Builder a(String name, String value) {
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public RpcConfig a() {
            return new RpcConfig(this);
        }
    }
}
