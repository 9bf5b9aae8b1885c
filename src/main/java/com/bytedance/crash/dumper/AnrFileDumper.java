/*
 * Offers two helpers for ANR dumps. One scans a dump directory's file names and flags an evil
 * trace file in a JSON log collection. The other copies files from a single registered provider
 * into that directory. The provider comes from setAnrFileProvider, and until it is set
 * copyAnrFiles does nothing.
 */
package com.bytedance.crash.dumper;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.ImageSpecBuilder;
import com.bytedance.crash.log.ErrorLogger;
import com.bytedance.crash.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

import org.json.JSONObject;

public class AnrFileDumper {

    private static ImageSpecBuilder anrFileProvider = null;

    public static void setAnrFileProvider(ImageSpecBuilder provider) {
        anrFileProvider = provider;
    }

    /**
     * Listing is used only to visit names; when any name contains evil_trace, the key
     * has_evil_trace_file is set to the string "true".
     */
    public static void recordEvilTrace(File dumpDir, final JSONObject logCollection) {
        try {
            // the filter only inspects file names; it never accepts any file
            dumpDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    try {
                        if (name.contains("evil_trace")) {
                            // Repeated matches just overwrite the same key with the same value.
                            logCollection.put("has_evil_trace_file", String.valueOf(true));
                        }
                    } catch (Throwable throwable) {
                        //empty
                    }

                    return false;
                }
            });
        } catch (Throwable e) {
            // Errors from listing the directory are logged under this tag rather than thrown.
            ErrorLogger.logError("pushEvilFile", e);
        }
    }

    public static void copyAnrFiles(File dumpDir) {
        // The static field is read once so that the null check and the later call see the same
        // provider.
        ImageSpecBuilder provider = anrFileProvider;
        if (provider == null) {
            return;
        }
        File[] files = provider.getFiles(CrashType.ANR);
        if (files == null) {
            return;
        }
        for (File file : files) {
            File targetFile = new File(dumpDir, file.getName());
            // Files already present in the dump directory are kept, not overwritten.
            if (!targetFile.exists()) {
                FileUtils.copyFile(file, targetFile);
            }
        }
    }
}
