// Stand-in for the maker's RPC library (com.bytedance.rpc.transport): a listener told of each call's result.
package com.bytedance.rpc.transport;

public interface k {
    void a(j result, g request);
}
