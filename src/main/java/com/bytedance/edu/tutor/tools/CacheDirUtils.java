/*
 * Resolves the app's cache directory paths and makes sure the directory exists on disk.
 * getCacheDirPath prefers the external cache directory and falls back to the internal one when the
 * external one is unavailable. Both getters pass their path through ensureDirectory, which creates
 * missing directories and ignores failures.
 */
package com.bytedance.edu.tutor.tools;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.File;

public class CacheDirUtils {
    private static volatile long cachedTimestamp = -1;

    public static String getInternalCacheDirPath(Context context) {
        MethodCollector.i(237);
        String absolutePath = context.getCacheDir().getAbsolutePath();
        ensureDirectory(absolutePath);
        MethodCollector.o(237);
        return absolutePath;
    }

    public static String getCacheDirPath(Context context) {
        MethodCollector.i(131);
        String externalCacheDirPath = getExternalCacheDirPath(context);
        // getExternalCacheDirPath signals "unavailable" with an empty string, never null, so
        // isEmpty() is the fallback test.
        if (externalCacheDirPath.isEmpty()) {
            externalCacheDirPath = getInternalCacheDirPath(context);
        }
        MethodCollector.o(131);
        return externalCacheDirPath;
    }

    public static String getExternalCacheDirPath(Context context) {
        MethodCollector.i(288);
        // getExternalCacheDir returns null when shared storage is not available.
        if (context.getExternalCacheDir() == null) {
            MethodCollector.o(288);
            return "";
        }
        String absolutePath = context.getExternalCacheDir().getAbsolutePath();
        ensureDirectory(absolutePath);
        MethodCollector.o(288);
        return absolutePath;
    }

    /**
     * A null or empty path is a no-op, so the "" returned for missing external storage passes
     * through harmlessly.
     */
    public static void ensureDirectory(String path) {
        MethodCollector.i(380);
        if (TextUtils.isEmpty(path)) {
            MethodCollector.o(380);
        } else {
            ensureDirectory(new File(path));
            MethodCollector.o(380);
        }
    }

    public static void ensureDirectory(File file) {
        MethodCollector.i(428);
        if (file == null) {
            MethodCollector.o(428);
        } else if (!file.exists()) {
            try {
                // The boolean result of mkdirs and any Throwable are both ignored, so the
                // directory may still be missing after this returns.
                file.mkdirs();
            } catch (Throwable ignored) {
            }
            MethodCollector.o(428);
        } else {
            MethodCollector.o(428);
        }
    }
}
