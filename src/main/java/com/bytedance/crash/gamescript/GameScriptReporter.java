/*
 * Accepts a game-script error report and uploads it in the background as a GAME crash. report()
 * drops the call when all three strings are empty or reporting is disabled. Otherwise it records
 * the caller's thread name and the current time, then posts a ReportTask to RuntimeScheduler. The
 * task builds a crash entity from the current monitor session, uploads it, and logs when the
 * upload does not succeed.
 */
package com.bytedance.crash.gamescript;

import android.text.TextUtils;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.entity.CrashEntity;
import com.bytedance.crash.monitor.CrashMonitorHub;
import com.bytedance.crash.monitor.MonitorSession;
import com.bytedance.crash.runtime.RuntimeScheduler;
import com.bytedance.crash.upload.CrashUploader;
import com.bytedance.crash.upload.UploadUrlBuilder;
import com.bytedance.crash.util.CrashLog;
import com.bytedance.frameworks.apm.trace.MethodCollector;

public class GameScriptReporter {
    /**
     * Checked only when report() is called, so tasks already posted still run after
     * setDisabled(true).
     */
    private static boolean disabled;

    public static void report(String name, String log, String extra) {
        MethodCollector.i(33255);
        // A report is dropped only when all three strings are empty; any one non-empty value is
        // enough to send it.
        if (TextUtils.isEmpty(extra) && TextUtils.isEmpty(log) && TextUtils.isEmpty(name)) {
            MethodCollector.o(33255);
            return;
        }
        if (disabled) {
            MethodCollector.o(33255);
            return;
        }
        // Captured here, on the calling thread, because the task runs later on the scheduler's
        // thread.
        long timestamp = System.currentTimeMillis();
        String threadName = Thread.currentThread().getName();
        RuntimeScheduler.post(new ReportTask(threadName, timestamp, name, log, extra));
        MethodCollector.o(33255);
    }

    public static void setDisabled(boolean d) {
        disabled = d;
    }

    static class ReportTask implements Runnable{
        private final String threadName;
        private final long timestamp;
        private final String name;
        private final String log;
        private final String extra;
        ReportTask(String threadName, long timestamp, String name, String log, String extra) {
            this.threadName = threadName;
            this.timestamp = timestamp;
            this.name = name;
            this.log = log;
            this.extra = extra;
        }

        @Override
        public void run() {
            MonitorSession session = CrashMonitorHub.getSession();
            // Without a session the report is dropped silently and no failure is logged.
            if (session == null) {
                return;
            }
            boolean success = false;
            try {
                CrashEntity crashEntity = EntityBuilder.build(session, threadName, timestamp, name, log, extra);
                String url = UploadUrlBuilder.getUploadUrl(CrashType.GAME, crashEntity.header.json);
                success = CrashUploader.upload(url, crashEntity.body);
            } catch (Throwable ignore) {
            }
            // Any exception from building, URL creation or upload leaves success false, so it is
            // logged the same way as a rejected upload.
            if (!success) {
                CrashLog.log("upload failed!");
            }
        }
    }
}
