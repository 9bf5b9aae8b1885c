/*
 * Classifies a path as JPEG by testing it against a fixed list of extensions built once in the
 * static initializer.
 */
package com.oplus.gallery.olive_editor.utils;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.t;
import kotlin.text.n;

public final class JpegUtils {
    public static final JpegUtils INSTANCE;
    private static final ArrayList<String> JPEG_EXTENSIONS;

    private JpegUtils() {
    }

    /**
     * Whether the path ends with one of the known JPEG extensions (case-sensitive).
     */
    public static final boolean isJpeg(String filePath) {
        kotlin.c.b.r.e(filePath, "filePath");
        Iterator<String> iterator = JPEG_EXTENSIONS.iterator();
        while (iterator.hasNext()) {
            // Returns on the first match; a path matching none of the three entries gives false.
            if (n.c(filePath, iterator.next(), false, 2, null)) {
                return true;
            }
        }
        return false;
    }

    static {
        JpegUtils jpegUtils = new JpegUtils();
        INSTANCE = jpegUtils;
        JPEG_EXTENSIONS = t.d(new String[] {"jpeg", "jpg", "JPEG"});
    }
}
