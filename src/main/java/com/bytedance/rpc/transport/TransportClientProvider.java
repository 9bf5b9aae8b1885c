/*
 * Hands out lazily created transport clients. The factory is instantiated reflectively once per
 * provider, and separate sync and async clients are created on first use under a shared lock and
 * then reused. Because needsAsync returns false, every request resolves to the sync client.
 */
package com.bytedance.rpc.transport;

import com.bytedance.rpc.RpcConfig;
import com.bytedance.rpc.RpcRequest;
import com.bytedance.rpc.util.ReflectUtils;

public class TransportClientProvider {

    private final Object lock = new Byte[0];
    private volatile TransportClient syncClient;
    private volatile TransportClient asyncClient;

    private RpcConfig config;
    private TransportClientFactory factory;

    public TransportClientProvider(RpcConfig config) {
        this.config = config;
        this.factory = loadFactory();
    }

    /**
     * Returns null when the reflective result is not a TransportClientFactory (null included),
     * which later makes getClient throw.
     */
    private TransportClientFactory loadFactory() {
        Object originFactory = ReflectUtils.newInstance("com.bytedance.rpc.transport.MelveRenTransportClientFactory");
        if (originFactory instanceof TransportClientFactory) {
            return (TransportClientFactory) originFactory;
        }

        return null;
    }

    /**
     * The volatile fields and the second null check inside the lock let concurrent first callers
     * create at most one client of each kind; with no factory the field stays null and the check
     * repeats on every call.
     */
    private TransportClient obtainClient(boolean async) {
        if (async) {
            if (asyncClient == null) {
                synchronized (lock) {
                    if (asyncClient == null && factory != null) {
                        asyncClient = factory.create(config, true);
                    }
                }
            }

            return asyncClient;
        } else {
            if (syncClient == null) {
                synchronized (lock) {
                    if (syncClient == null && factory != null) {
                        syncClient = factory.create(config, false);
                    }
                }
            }

            return syncClient;
        }
    }

    /**
     * Throws a RuntimeException instead of returning null when no client could be created.
     */
    public TransportClient getClient(RpcRequest request) {
        boolean async = needsAsync(request);
        TransportClient athenaClient = obtainClient(async);
        if (athenaClient == null) {
            throw new RuntimeException("transport client should not null , check your TransportFactory again.");
        }

        return athenaClient;
    }

    private boolean needsAsync(RpcRequest request) {
        return false;
    }

    public boolean isAsync(RpcRequest request) {
        return false;
    }

}
