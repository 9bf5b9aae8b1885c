// Stand-in for the maker's RPC library (com.bytedance.rpc): what an RpcInterceptor may change on a call before it goes out.
package com.bytedance.rpc;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestModifier {
    long connectTimeout;
    long writeTimeout;
    long readTimeout;
    final Map<String, String> headers = new LinkedHashMap<>();

    public void setTimeouts(long connectTimeout, long writeTimeout, long readTimeout) {
        this.connectTimeout = connectTimeout;
        this.writeTimeout = writeTimeout;
        this.readTimeout = readTimeout;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
