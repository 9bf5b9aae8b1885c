/*
 * Adapts RandomAccessFile to RandomAccessSource. The file is either opened here from a path or
 * handed in already open by the caller, and close() closes it in both cases.
 */
package com.vivo.mediaextinfo;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileRandomAccessSource extends RandomAccessSource {
    private RandomAccessFile file;

    /**
     * If the path does not exist, no file is opened, and later calls throw NullPointerException.
     * The mode is passed straight to RandomAccessFile.
     */
    protected FileRandomAccessSource(String name, String mode) throws FileNotFoundException {
        MethodCollector.i(12126);
        File f = new File(name);
        if (!f.exists()) {
            MethodCollector.o(12126);
            return;
        }
        this.file = new RandomAccessFile(f, mode);
        MethodCollector.o(12126);
    }

    protected FileRandomAccessSource(RandomAccessFile file) {
        this.file = file;
    }

    @Override
    protected void seek(long pos) throws IOException {
        this.file.seek(pos);
    }

    @Override
    protected byte[] read(int cnt) throws IOException {
        byte[] bcnt = new byte[cnt];
        this.file.read(bcnt);
        return bcnt;
    }

    @Override
    protected long length() throws IOException {
        return this.file.length();
    }

    @Override
    protected void close() throws IOException {
        this.file.close();
    }
}
