// Stand-in for the maker's RPC library (com.bytedance.rpc.transport): a response body.
package com.bytedance.rpc.transport;

import java.io.IOException;
import java.io.InputStream;

public interface TransportBody {
    String string();

    long contentLength() throws IOException;

    InputStream byteStream() throws IOException;
}
