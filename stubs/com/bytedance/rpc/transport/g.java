// Stand-in for the maker's RPC library (com.bytedance.rpc.transport): the request seen by a result listener; a is its address.
package com.bytedance.rpc.transport;

public class g {
    public final String a;

    public g(String a) {
        this.a = a;
    }
}
