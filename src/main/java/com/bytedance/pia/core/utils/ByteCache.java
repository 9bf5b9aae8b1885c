/*
 * Append-only byte store addressed by absolute offsets, guarded by a read-write lock so several
 * readers can copy while writes and discards wait. Each write keeps the caller's array as a Chunk
 * that records its start offset in the overall stream, and Ring holds these chunks in a growable
 * circular array. Reads use binary search to find the chunk that holds an offset, then copy across
 * chunk boundaries. Discard drops whole chunks from the front, but offsets never shift, so a
 * discarded range can never be read again.
 */
package com.bytedance.pia.core.utils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ByteCache {
    private final Ring ring;
    private final ReentrantReadWriteLock.WriteLock writeLock;
    private final ReentrantReadWriteLock.ReadLock readLock;

    public ByteCache() {
        this(16);
    }

    public ByteCache(int capacity) {
        ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        writeLock = rwLock.writeLock();
        readLock = rwLock.readLock();
        ring = new Ring(capacity);
    }

    /**
     * The array is stored, not copied, so the caller must not reuse it after the write. A zero
     * length adds no chunk.
     */
    public void write(byte[] buffer, int length) {
        Objects.requireNonNull(buffer);
        if (length < 0 || length > buffer.length) {
            throw new IndexOutOfBoundsException();
        }

        if (buffer.length == 0 || length == 0) {
            return;
        }

        writeLock.lock();
        try {
            this.ring.append(buffer, length);
        } finally {
            writeLock.unlock();
        }
    }

    @WorkerThread
    public int read(int offset, @NonNull byte[] buffer, int bufferOffset, int byteCount) throws IOException {
        Objects.requireNonNull(buffer);

        // Offsets count from the start of everything ever written, not from the oldest chunk still
        // held.
        if (offset < 0 || byteCount < 0 || bufferOffset > buffer.length || byteCount > buffer.length - bufferOffset) {
            throw new IndexOutOfBoundsException();
        }

        int requiredByteCount = Math.min(byteCount, buffer.length - bufferOffset);
        int totalReadByte = 0;

        readLock.lock();
        try {
            // Throws IOException when the offset lies in a range already discarded. An offset at
            // or past the end gives an iterator with nothing to return, so the method returns 0.
            Iterator<Chunk> iterator = this.ring.iteratorFrom(offset);

            while (totalReadByte < requiredByteCount && iterator.hasNext()) {
                Chunk currentChunk = iterator.next();
                // Bytes left in this chunk after the offset. For example, a chunk at offset 10
                // with length 10, read from offset 14, leaves 10 - (14 - 10) = 6 bytes.
                int currentReadableByte = currentChunk.length - (offset - currentChunk.offset);

                // Take the rest of this chunk when it still fits: reading 8 bytes from offset 5
                // over chunks [0,10) and [10,20) copies 5 from the first chunk and 3 from the
                // second.
                if (totalReadByte + currentReadableByte <= requiredByteCount) { //当前块所有后续可读字节都应该读取
                    System.arraycopy(currentChunk.data, offset - currentChunk.offset, buffer, totalReadByte + bufferOffset, currentReadableByte);
                    totalReadByte += currentReadableByte;
                    offset += currentReadableByte;
                } else { //只获取部分后续可读字节，之后跳出循环
                    int partialByteCount = requiredByteCount - totalReadByte;
                    System.arraycopy(currentChunk.data, offset - currentChunk.offset, buffer, totalReadByte + bufferOffset, partialByteCount);
                    totalReadByte = requiredByteCount;
                    offset += partialByteCount;
                }
            }
        } finally {
            readLock.unlock();
        }

        return totalReadByte;
    }

    @WorkerThread
    public byte readByte(int offset) throws IOException {
        if (offset < 0) {
            throw new IndexOutOfBoundsException();
        }

        readLock.lock();
        try {
            // An offset at or past the end has no chunk, so this throws IndexOutOfBoundsException
            // instead of returning a value.
            Iterator<Chunk> iterator = this.ring.iteratorFrom(offset);
            if (iterator.hasNext()) {
                Chunk currentChunk = iterator.next();
                return currentChunk.data[offset - currentChunk.offset];
            } else {
                throw new IndexOutOfBoundsException();
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Drops every chunk that ends before the chunk holding offset. The chunk holding offset is
     * kept whole, so some bytes before offset can stay readable. An offset at or past the end
     * drops everything.
     */
    public void discard(int offset) {
        if (offset < 0) {
            throw new IndexOutOfBoundsException();
        }

        this.writeLock.lock();
        try {
            this.ring.discardUpTo(offset);
        } finally {
            this.writeLock.unlock();
        }
    }

    public int getSize() {
        int byteCount;
        readLock.lock();
        try {
            // The total of all bytes ever written. Discarding does not lower it, so this is also
            // the next write offset.
            byteCount = this.ring.totalBytes;
        } finally {
            readLock.unlock();
        }
        return byteCount;
    }

    /**
     * Circular buffer: the live chunks are the count slots starting at head, wrapping past the end
     * of the array. totalBytes is the offset the next chunk will start at.
     */
    private static final class Ring {
        public Chunk[] chunks;
        public int head;
        public int count;
        public int totalBytes;

        public Ring(int capacity) { chunks = new Chunk[capacity]; }

        public void append(byte[] data, int length) {
            ensureCapacity();
            // Logical slot count sits just after the last live chunk; the modulo below wraps it to
            // the front of the array.
            int index = head + count;
            chunks[index % chunks.length] = new Chunk(data, totalBytes, length);
            totalBytes += length;
            count++;
        }

        public void discardUpTo(int offset) {
            int discardChunkCount;
            // discardChunkCount is the logical index of the chunk holding offset, which equals how
            // many chunks come before it. findChunk returns -1 when there are no chunks, and then
            // nothing happens.
            if (offset >= totalBytes) {
                discardChunkCount = count;
            } else {
                discardChunkCount = findChunk(offset);
            }

            if (discardChunkCount < 0) {
                return;
            }

            // The range to clear does not reach the end of the array, so one fill is enough.
            if (head + discardChunkCount < chunks.length) { //剩余的块无须拼接，将范围内的块置空即可
                Arrays.fill(this.chunks, this.head, this.head + discardChunkCount, null);
                this.head += discardChunkCount;
            } else { //前部过旧的块和后部无效的块需要拼接，其余块需要置空
                // The cleared range wraps. With length 4, head 3 and 2 chunks to drop, slot 3 and
                // slot 0 are cleared and the new head is 2 - (4 - 3) = 1.
                int writeHead = discardChunkCount - (chunks.length - head);
                Arrays.fill(this.chunks, head, this.chunks.length, null); //清理 head 之后的块
                Arrays.fill(this.chunks, 0, writeHead, null); //将运行数组头部旧数据的块置空
                this.head = writeHead;
            }

            this.count -= discardChunkCount;
        }

        public Iterator<Chunk> iteratorFrom(int offset) throws IOException {
            Chunk startChunk = chunks[head];
            // If the head slot is empty, nothing is held; if the offset is before the first live
            // chunk, its bytes were discarded. Either case makes the read impossible, and offsets
            // at or past totalBytes pass through to an empty iterator.
            if ((startChunk == null && offset < totalBytes) || (startChunk != null && offset < startChunk.offset)) {
                throw new IOException("Attempt to read the cache which has been cleared; Only clear the cache when it will not be read anymore!");
            }

            return new Iterator() {
                int index;

                {
                    // A logical index of -1 (offset not held) makes hasNext false from the start.
                    index = findChunk(offset);
                }

                @Override
                public boolean hasNext() {
                    return index >= 0 && index < count;
                }

                @Override
                public Object next() {
                    return advance();
                }

                public Chunk advance() {
                    Chunk chunk = getChunk(index);
                    if (chunk != null) {
                        index++;
                    }
                    return chunk;
                }
            };
        }

        /**
         * Grows only when every slot is full. The ring is unrolled so head becomes 0: with length
         * 4 and head 2, slots 2–3 go to 0–1 and slots 0–1 go to 2–3 in a new array of 8.
         */
        private void ensureCapacity() {
            if (count < chunks.length) {
                return;
            }

            Chunk[] newChunks = new Chunk[chunks.length * 2];
            System.arraycopy(chunks, head, newChunks, 0, chunks.length - head);
            System.arraycopy(chunks, 0, newChunks, chunks.length - head, head);
            chunks = newChunks;
            head = 0;
        }

        /**
         * Binary search over logical indices works because chunks are stored in offset order and
         * cover consecutive ranges with no gaps. Returns -1 when no live chunk contains the
         * offset.
         */
        public int findChunk(int offset) {
            int low = 0;
            int high = count - 1;

            while (low <= high) {
                int offSetIndex = low + ((high - low) / 2);
                Chunk candidate = getChunk(offSetIndex);
                if (offset < candidate.offset) {
                    high = offSetIndex - 1;
                } else if (offset < candidate.offset + candidate.length) {
                    return offSetIndex;
                } else {
                    low = offSetIndex + 1;
                }
            }

            return -1;
        }

        /**
         * Converts a logical index (0 is the oldest live chunk) into an array slot.
         */
        public Chunk getChunk(int offSetIndex) { return this.chunks[(this.head + offSetIndex) % this.chunks.length]; }
    }

    /**
     * One stored write: offset is its absolute position in the stream and length is the number of
     * valid bytes in data.
     */
    private static final class Chunk {
        public final byte[] data;
        public final int offset;
        public final int length;

        private Chunk(byte[] data, int offset, int length) {
            this.data = data;
            this.offset = offset;
            this.length = length;
        }
    }
}
