/*
 * Input stream wrapper that counts bytes consumed and notes whether end of stream was reached.
 * Every failure is passed to the listener and then rethrown, and on close the listener receives
 * the final count and end-of-stream flag.
 */
package com.bytedance.pia.core.utils;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReportingInputStream extends FilterInputStream {
    private final Listener listener;
    private int bytesRead;
    private int markedBytes;
    private boolean eof;

    public ReportingInputStream(@NonNull InputStream in,
                                @NonNull Listener listener) {
        super(in);
        this.listener = listener;
    }

    @Override
    public int read() throws IOException {
        int ret;
        try {
            ret = super.read();
        } catch (Throwable e) {
            listener.onError(e);
            throw e;
        }
        if (ret == -1) {
            eof = true;
        } else {
            bytesRead++;
        }
        return ret;
    }

    @Override
    public int read(@NonNull byte[] b, int off, int len) throws IOException {
        int ret;
        try {
            ret = super.read(b, off, len);
        } catch (Throwable e) {
            listener.onError(e);
            throw e;
        }
        if (ret == -1) {
            eof = true;
        } else {
            bytesRead += ret;
        }
        return ret;
    }

    @Override
    public long skip(long n) throws IOException {
        long ret;
        try {
            ret = super.skip(n);
        } catch (Throwable e) {
            listener.onError(e);
            throw e;
        }
        // A skip that moves nothing, or returns a negative value, leaves the count unchanged.
        if (ret > 0) {
            bytesRead += ret;
        }
        return ret;
    }

    @Override
    public synchronized void reset() throws IOException {
        try {
            super.reset();
        } catch (Throwable e) {
            listener.onError(e);
            throw e;
        }
        // Going back to a mark taken before the last byte read means the bytes past the mark can
        // be read again, so the end-of-stream flag is cleared.
        if (bytesRead > markedBytes) {
            eof = false;
        }
        bytesRead = markedBytes;
    }

    @Override
    public synchronized void mark(int readLimit) {
        try {
            super.mark(readLimit);
        } catch (Throwable e) {
            listener.onError(e);
            throw e;
        }
        markedBytes = bytesRead;
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } catch (Throwable e) {
            listener.onError(e);
            throw e;
        } finally {
            // Runs in finally, so onClosed is called even when closing the wrapped stream throws.
            listener.onClosed(bytesRead, eof);
        }
    }

    /**
     * Both callbacks do nothing by default; subclasses override the ones they need.
     */
    public static class Listener {
        public void onClosed(int bytesRead, boolean eof) { }
        public void onError(Throwable e) { }
    }
}
