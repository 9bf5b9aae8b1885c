/*
 * Positional byte source that the codec reads through. seek sets the absolute offset for the next
 * read.
 */
package com.vivo.mediaextinfo;

import java.io.IOException;

public abstract class RandomAccessSource {
    protected abstract void seek(long pos) throws IOException;

    protected abstract byte[] read(int cnt) throws IOException;

    protected abstract long length() throws IOException;

    protected abstract void close() throws IOException;

}
