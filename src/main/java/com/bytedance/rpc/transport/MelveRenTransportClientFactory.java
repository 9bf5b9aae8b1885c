/*
 * Supplies the transport factory that the provider instantiates by class name. Its constructor
 * installs an error handler through the static RpcException.setErrorHandler, and create returns a
 * new MelveRenTransportClient for the given config.
 */
package com.bytedance.rpc.transport;

import com.bytedance.rpc.RpcConfig;
import com.bytedance.rpc.RpcException;
import com.bytedance.rpc.transport.melveren.MelveRenTransportClient;

public class MelveRenTransportClientFactory implements TransportClientFactory {

    public MelveRenTransportClientFactory() {
        // network exceptions keep their own code and message
        RpcException.setErrorHandler(new RpcException.ErrorHandler() {
            @Override
            public void handle(Throwable error, RpcException.Builder builder) {
                if (error instanceof com.bytedance.frameworks.baselib.network.http.b.d) {
                    com.bytedance.frameworks.baselib.network.http.b.d exception =
                            (com.bytedance.frameworks.baselib.network.http.b.d) error;
                    // Only this exception type is mapped, using its field a as the code; for any
                    // other Throwable the builder is left as it was.
                    builder.setHasErrorCode(true).setError(exception.a, exception.getMessage());
                }
            }
        });
    }

    @Override
    public TransportClient create(RpcConfig config, boolean isAsync) {
        // isAsync is not consulted, so sync and async callers receive the same kind of client.
        return new MelveRenTransportClient(config);
    }
}
