/*
 * Reports that a downloaded file's size went past a limit. Both the limit and the actual size are
 * kept as public fields and also appear in the message.
 */
package com.bytedance.frameworks.baselib.network.http.util;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.IOException;

public class FileTooLargeException extends IOException {
    public final int maxSize;
    public final long actualSize;

    public FileTooLargeException(int maxSize, long actualSize) {
        super("Download file too large: " + actualSize + " exceed " + "maxsize: " + maxSize);
        MethodCollector.i(42415);
        this.maxSize = maxSize;
        this.actualSize = actualSize;
        MethodCollector.o(42415);
    }
}
