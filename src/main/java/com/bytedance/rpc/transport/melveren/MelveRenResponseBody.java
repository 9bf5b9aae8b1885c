/*
 * Adapts a TypedInput response body to TransportBody and ties the end of reading to a
 * TransportCallback. The stream from byteStream forwards every operation to the underlying stream,
 * and closing it fires the callback, which the client uses to report success metrics.
 */
package com.bytedance.rpc.transport.melveren;

import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.rpc.transport.TransportBody;
import com.bytedance.rpc.transport.TransportCallback;

import java.io.IOException;
import java.io.InputStream;

public class MelveRenResponseBody implements TransportBody {
    private TypedInput body;
    /**
     * Public, so it can be replaced after construction; when null, close only closes the
     * underlying stream.
     */
    public TransportCallback callback;

    public MelveRenResponseBody(TypedInput body, TransportCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public String string() {
        return body.b();
    }

    @Override
    public long contentLength() throws IOException {
        return body.c();
    }

    @Override
    public InputStream byteStream() throws IOException {
        // Each call takes the stream from the TypedInput and wraps it; only this wrapper's close
        // invokes the callback, so reading through string() does not.
        final InputStream stream = body.G_();
        return new InputStream() {
            @Override
            public int read() throws IOException {
                return stream.read();
            }

            @Override
            public int read(byte[] buffer) throws IOException {
                return stream.read(buffer);
            }

            @Override
            public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
                return stream.read(buffer, byteOffset, byteCount);
            }

            @Override
            public long skip(long byteCount) throws IOException {
                return stream.skip(byteCount);
            }

            @Override
            public int available() throws IOException {
                return stream.available();
            }

            @Override
            public void close() throws IOException {
                // The underlying stream is closed first; if that throws, onFinish is not called.
                stream.close();

                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public synchronized void mark(int readLimit) {
                stream.mark(readLimit);
            }

            @Override
            public synchronized void reset() throws IOException {
                stream.reset();
            }

            @Override
            public boolean markSupported() {
                return stream.markSupported();
            }
        };
    }
}
