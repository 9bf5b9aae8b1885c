/*
 * Input stream that caches what it reads from a source, so that several independent readers can
 * replay the same bytes. Every stream made by duplicate shares one SharedSource, made of the
 * source, a ByteCache and a reference count, but keeps its own read position and mark. When a
 * reader runs past the cached bytes it calls fill, which pulls at most 1024 more bytes from the
 * source into the cache under a lock on the source. The source is closed and the cache cleared
 * only after the last sharing stream is closed.
 */
package com.bytedance.pia.core.utils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CachedInputStream extends InputStream {
    private final SharedSource shared;
    /**
     * Absolute offset into the shared cache. Each stream starts at 0, so a duplicate replays from
     * the beginning of the data.
     */
    private int position;
    private int markPosition;
    private final AtomicBoolean closed = new AtomicBoolean(false);

    public CachedInputStream(@NonNull InputStream source) {
        this(source, 8192);
    }

    public CachedInputStream(@NonNull InputStream source, int cacheSize) {
        this(new SharedSource(source, cacheSize).retain());
    }

    private CachedInputStream(SharedSource shared) {
        this.shared = shared;
    }

    /**
     * Adds a reference so the shared source stays open until this copy is closed too.
     */
    @NonNull
    public CachedInputStream duplicate() {
        return new CachedInputStream(shared.retain());
    }

    @Override
    public int available() { return Math.max(shared.cache.getSize() - position, 0); }

    @Override
    public boolean markSupported() { return true; }

    /**
     * readLimit is ignored, since cached bytes are only cleared on the final release, so reset can
     * always go back.
     */
    @Override
    public void mark(int readLimit) { markPosition = position; }

    @Override
    public int read() throws IOException {
        if (shared.isReleased()) {
            throw new IOException();
        }

        // After fill, either more bytes are cached or the source is at end of stream, because fill
        // keeps reading past zero-byte reads.
        if (position >= shared.cache.getSize()) {
            this.shared.fill();
        }

        if (shared.isEof() && position >= shared.cache.getSize()) {
            return -1;
        }

        // The mask turns the signed byte into 0–255, so a data byte is never confused with -1.
        return shared.cache.readByte(position++) & 0xff;
    }

    @Override
    public int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
        Objects.requireNonNull(buffer);

        if (offset < 0 || length < 0 || length > buffer.length - offset) {
            throw new IndexOutOfBoundsException();
        }

        if (shared.isReleased()) {
            throw new IOException();
        }

        int byteCount = 0;
        int requiredByteCount = Math.min(buffer.length - offset, length);
        while (byteCount < requiredByteCount) {
            if (position >= shared.cache.getSize()) {
                // Returning a short count avoids a blocking read from the source once some data is
                // already in hand.
                if (byteCount > 0) { // 已读到数据时先返回，不再等待填充
                    return byteCount;
                }

                // 没读到数据，已经 eof，直接返回
                if (shared.isEof()) {
                    return -1;
                }

                // 读取数据不够，需填充数据直至够用
                this.shared.fill();
            }

            int readByteCount = shared.cache.read(position, buffer, offset + byteCount, requiredByteCount - byteCount);
            byteCount += readByteCount;
            position += readByteCount;
        }

        return byteCount;
    }

    @Override
    public void reset() { position = markPosition; }

    @Override
    public void close() throws IOException {
        // The flag makes repeated close calls release this stream's reference only once.
        if (closed.compareAndSet(false, true)) {
            shared.release();
        }
    }

    private static final class SharedSource {
        @NonNull
        public final ByteCache cache;
        private final InputStream source;
        private final AtomicBoolean eof;
        private final AtomicInteger refCount;

        public SharedSource(@NonNull InputStream source, int cacheSize) {
            this.cache = new ByteCache(cacheSize);
            this.source = source;
            this.eof = new AtomicBoolean(false);
            this.refCount = new AtomicInteger(0);
        }

        public boolean isEof() { return this.eof.get(); }

        public void fill() throws IOException {
            if (eof.get()) {
                return;
            }

            // Size taken before the lock: if another reader fills while this one waits, the size
            // will have grown and this call returns without reading.
            int byteCount = cache.getSize();
            synchronized (source) {
                // 再次检查是否已经填充过数据
                if (byteCount < cache.getSize()) {
                    return;
                }

                int available = source.available();
                // 缓冲区最多 1024 字节，available 小于 2 时取 1024
                byte[] buff = new byte[Math.min((available < 2) ? 1024 : available, 1024)];
                int bufReadCount;
                while ((bufReadCount = source.read(buff)) != -1) {
                    cache.write(buff, bufReadCount);
                    //数据流可能返回 0 字节，需要再次读取
                    if (bufReadCount != 0) {
                        break;
                    }
                }
                // End of stream is recorded only when the source returns -1; after that, fill
                // returns at once.
                if (bufReadCount == -1) {
                    this.eof.set(true);
                }
            }
        }

        public SharedSource retain() { refCount.incrementAndGet(); return this; }

        /**
         * The last release closes the source and discards all cached chunks, after which every
         * sharing stream fails its reads with IOException.
         */
        public void release() throws IOException {
            if (this.refCount.decrementAndGet() <= 0) {
                this.source.close();
                this.cache.discard(cache.getSize());
            }
        }

        public boolean isReleased() { return refCount.get() <= 0; }
    }
}
