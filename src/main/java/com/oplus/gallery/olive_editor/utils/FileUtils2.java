/*
 * Stateless file helpers, used through static methods or the INSTANCE singleton: one reports a
 * file's length and the other pipes one stream into another.
 */
package com.oplus.gallery.olive_editor.utils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils2 {
    public static final FileUtils2 INSTANCE;

    private FileUtils2() {
    }

    /**
     * Returns 0 both for a missing path and for a directory, so an empty file and an absent one
     * look the same.
     */
    public static final long getFileSize(String path) {
        kotlin.c.b.r.e(path, "path");
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0L;
    }

    /**
     * Copies everything from the input stream into the output stream, then closes both streams.
     */
    public static final boolean copyStream(OutputStream outputStream, InputStream inputStream) {
        kotlin.c.b.r.e(outputStream, "outputStream");
        kotlin.c.b.r.e(inputStream, "inputStream");
        try {
            // The inner handler passes the input stream and the caught throwable to c_2.a and
            // rethrows; the outer one does the same for the output stream. A failure therefore
            // reaches the caller as an exception and never as a false result.
            try {
                kotlin.io.b_2.a(inputStream, outputStream, 0, 2, null);
            } catch (Throwable th) {
                kotlin.io.c_2.a(inputStream, th);
                throw th;
            }
            kotlin.io.c_2.a(inputStream, null);
        } catch (Throwable th2) {
            kotlin.io.c_2.a(outputStream, th2);
            throw th2;
        }
        kotlin.io.c_2.a(outputStream, null);
        return true;
    }

    static {
        FileUtils2 fileUtils2 = new FileUtils2();
        INSTANCE = fileUtils2;
    }
}
