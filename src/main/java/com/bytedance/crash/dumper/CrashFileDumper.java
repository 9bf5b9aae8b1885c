/*
 * Copies files offered by crash-type providers into a dump directory within a total byte budget.
 * configure sets a shared static switch and size limit. copyCrashFiles reads them, asks the
 * monitor config's registry for the providers of the crash type, and copies each file not yet
 * present.
 */
package com.bytedance.crash.dumper;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.ImageSpecBuilder;
import com.bytedance.crash.monitor.CrashMonitorHub;
import com.bytedance.crash.monitor.MonitorConfig;
import com.bytedance.crash.util.FileUtils;

import java.io.File;

public class CrashFileDumper {

    private static volatile boolean dumpEnabled = true;

    /**
     * Defaults to 1 MiB; configure replaces it only when given a positive size, so zero or
     * negative keeps the current limit.
     */
    private static int maxDumpSize = 1024 * 1024;

    public static void configure(boolean enable, int dumpSize) {
        dumpEnabled = enable;
        if (dumpSize > 0) {
            maxDumpSize = dumpSize;
        }
    }

    public static void copyCrashFiles(File dumpDir, CrashType crashType) {
        MonitorConfig config = CrashMonitorHub.getMonitorConfig();
        if (config == null) {
            return;
        }
        if (!dumpEnabled) {
            return;
        }

        // The running total spans all providers in one call, so once it passes the limit the next
        // uncopied file of any later provider also breaks.
        int dumpFileTotalSize = 0;

        // Any throwable from the registry, a provider or a copy silently ends the whole loop, and
        // copies already made stay.
        try {
            for (ImageSpecBuilder provider : config.providerRegistry.getProviders(crashType)) {
                File[] files = provider.getFiles(crashType);
                if (files == null) {
                    continue;
                }

                for (File file : files) {
                    File targetFile = new File(dumpDir, file.getName());
                    // Files that already exist are neither copied nor counted toward the budget.
                    if (!targetFile.exists()) {
                        // stop copying this provider's files once the size budget is used up
                        dumpFileTotalSize += file.length();
                        // With a 1048576 limit, files of 600000 and 500000 bytes give totals
                        // 600000 (copied) then 1100000 (skipped, loop exits).
                        if (dumpFileTotalSize > maxDumpSize) {
                            break;
                        }
                        FileUtils.copyFile(file, targetFile);
                    }
                }
            }
        } catch (Throwable throwable) {
            //empty
        }
    }
}
