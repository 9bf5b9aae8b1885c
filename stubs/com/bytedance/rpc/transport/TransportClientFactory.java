// Stand-in for the maker's RPC library (com.bytedance.rpc.transport): makes the transport client.
package com.bytedance.rpc.transport;

import com.bytedance.rpc.RpcConfig;

public interface TransportClientFactory {
    TransportClient create(RpcConfig config, boolean isAsync);
}
