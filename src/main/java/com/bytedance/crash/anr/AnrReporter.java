/*
 * Collects the reports for one ANR event into a directory named by its timestamp, and decides when
 * that event is complete. The factory picks one of two subclasses from the silent-ANR config flag.
 * Callers pass events to handleAnr. Each subclass counts the reports still pending in an
 * AtomicInteger, moves the trace file into storeDir, loads JSON through the file store, passes the
 * file text to the registered ANR callbacks, and finally hands itself to AnrCompleter. Both
 * subclasses schedule RuntimeScheduler timeouts, so an event can still complete when an expected
 * report never arrives.
 */
package com.bytedance.crash.anr;

import android.os.Process;
import android.text.TextUtils;

import com.bytedance.crash.CrashConfig;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICrashCallback;
import com.bytedance.crash.crash.CrashManager;
import com.bytedance.crash.monitor.CrashMonitorEntry;
import com.bytedance.crash.monitor.CrashMonitorHub;
import com.bytedance.crash.runtime.RuntimeScheduler;
import com.bytedance.crash.util.FileUtils;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public abstract class AnrReporter {

    protected final AnrFileInfo fileInfo;

    protected final File storeDir;
    protected final AnrFileStore fileStore;

    protected final long timestamp;

    private JSONArray anrJson;

    AnrReporter(AnrFileInfo fileInfo, File sub, long timestamp, boolean foreground) {
        this.fileInfo = fileInfo;
        this.timestamp = timestamp;

        // The directory is sub/<CrashManager dir name>/<timestamp>, so each reporter writes only
        // into its own timestamped folder.
        this.storeDir = getStoreFile(sub, timestamp);
        this.fileStore = AnrFileStore.create(storeDir, timestamp, foreground);
    }

    abstract void handleAnr(long timestamp, boolean foreground, File anrPath, int duration);

    abstract boolean hasPending(boolean foreground);

    void notifyMonitors(File anrFile) {
        // An empty or unreadable file sends no notification at all; otherwise every monitor from
        // the hub receives the same content string.
        String content = FileUtils.read(anrFile);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        for (CrashMonitorEntry monitor : CrashMonitorHub.getMonitors()) {
            notifyCallbacks(monitor, content);
        }
    }

    void notifyCallbacks(CrashMonitorEntry monitor, String content) {
        for (ICrashCallback callback : monitor.callbacks.getCallbacks(CrashType.ANR)) {
            // A throwing callback is swallowed, so the later callbacks and the caller's completion
            // steps still run.
            try {
                callback.onCrash(CrashType.ANR, content, null);
            } catch (Throwable ignored) {
            }
        }
    }

    public static AnrReporter create(AnrFileInfo fileInfo, File sub, long timestamp, boolean foreground) {
        if (CrashConfig.isSilentAnrEnabled()) {
            return new SilentAnrReporter(fileInfo, sub, timestamp, foreground);
        }
        return new DelayedAnrReporter(fileInfo, sub, timestamp, foreground);
    }

    /**
     * Timestamps are in milliseconds, so 100000 and 134000 are near while 100000 and 136000 are
     * not.
     */
    static boolean isNear(long a, long b) {
        return Math.abs(a - b) <= 35 * 1000L;
    }

    private File getStoreFile(File file, long timestamp) {
        File p = FileUtils.getFile(file, CrashManager.getDirName());
        return FileUtils.getFile(p, String.valueOf(timestamp));
    }

    /**
     * Returns the timestamp parsed from the file name, or 0 for a null or missing path;
     * DelayedAnrReporter reads 0 as "no trace archived". The renameTo result is ignored, so a
     * nonzero value shows only that the source file existed.
     */
    protected long archiveFile(File anrPath) {
        long timestamp = 0;
        if (anrPath != null && anrPath.exists()) {
            timestamp = AnrFileInfo.parseTimestamp(anrPath.getName());
            anrPath.renameTo(new File(storeDir, AnrFileNames.fileName()));
        }
        return timestamp;
    }

    final void loadJson(int duration) {
        // Each call replaces the earlier result, so repeated handleAnr calls keep only the JSON
        // loaded for the latest duration.
        anrJson = fileStore.loadJson(duration);
    }

    private static class SilentAnrReporter extends AnrReporter {
        /**
         * The first two acquire calls see 1 and then 0 and go ahead; a third sees -1 and is
         * refused.
         */
        public final AtomicInteger pendingCount = new AtomicInteger(2);
        private Runnable timeoutTask;

        SilentAnrReporter(AnrFileInfo fileInfo, File sub, long timestamp, boolean foreground) {
            super(fileInfo, sub, timestamp, foreground);
            MethodCollector.i(33496);
            MethodCollector.o(33496);
        }

        @Override
        void handleAnr(long timestamp, boolean foreground, File anrPath, int duration) {
            MethodCollector.i(33584);
            if (!acquire()) {
                MethodCollector.o(33584);
                return;
            }

            if (anrPath != null && anrPath.exists()) archiveFile(anrPath);
            loadJson(duration);

            // Writes placeholder text when no trace was archived, so finishIfReady still reads a
            // non-empty file to pass on.
            if (!new File(storeDir, AnrFileNames.fileName()).exists()) {
                FileUtils.write(new File(storeDir, AnrFileNames.fileName()), "silent anr no anr info");
            }
            finishIfReady();
            MethodCollector.o(33584);
        }

        public void finishIfReady() {
            MethodCollector.i(33606);
            // The count reaches 0 after two handleAnr calls, or after one call plus the timeout's
            // extra decrement.
            if (pendingCount.get() > 0) {
                MethodCollector.o(33606);
                return;
            }

            notifyMonitors(new File(storeDir, AnrFileNames.fileName()));

            // Cancelling keeps a still-scheduled timeout from running finishIfReady again after
            // completion.
            RuntimeScheduler.cancel(timeoutTask);
            timeoutTask = null;

            AnrCompleter.complete(this);
            MethodCollector.o(33606);
        }

        private boolean acquire() {
            if (pendingCount.decrementAndGet() < 0) return false;

            // Only the first accepted call schedules the 120 s timeout; its decrement stands in
            // for a second report that never comes.
            if (timeoutTask == null) {
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        pendingCount.decrementAndGet();
                        finishIfReady();
                    }
                };
                RuntimeScheduler.schedule(timeoutTask, 120 * 1000L);
            }
            return true;
        }

        @Override
        boolean hasPending(boolean foreground) {
            return false;
        }
    }

    /**
     * 等待anr上报完成，并做了线程安全处理
     */
    private static class DelayedAnrReporter extends AnrReporter {

        /**
         * pendingTime holds the latest foreground ANR timestamp; lastTime holds the timestamp
         * parsed from the archived trace and stays 0 until one is archived.
         */
        private long pendingTime;
        private long lastTime;
        private final AtomicInteger pendingCount = new AtomicInteger(0);
        private final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                markFinished();
            }
        };

        private volatile boolean finished;

        DelayedAnrReporter(AnrFileInfo fileInfo, File sub, long timestamp, boolean foreground) {
            super(fileInfo, sub, timestamp, foreground);
            MethodCollector.i(33493);
            MethodCollector.o(33493);
        }

        @Override
        boolean hasPending(boolean foreground) {
            return foreground ? pendingTime != 0 : lastTime != 0;
        }

        @Override
        void handleAnr(long timestamp, boolean foreground, File anrPath, int duration) {
            if (!recordAnr(timestamp, foreground, anrPath)) return;

            loadJson(duration);

            if (anrPath != null) {
                // Foreground events are reported from the original path; background events from
                // the copy that recordAnr archived into storeDir.
                notifyMonitors(foreground ? anrPath : new File(storeDir, AnrFileNames.fileName()));
            }

            tryFinish();
        }

        private boolean recordAnr(long timestamp, boolean foreground, File anrPath) {
            // A count still at or below 0 after the increment means tryFinish has already driven
            // it negative, so the event is refused and the increment undone.
            if (pendingCount.incrementAndGet() <= 0) {
                pendingCount.decrementAndGet();
                return false;
            }

            if (foreground) {
                synchronized (this) {
                    pendingTime = timestamp;
                }

                // The 35 s wait starts only when no trace is archived yet; when it expires,
                // markFinished forces tryFinish.
                if (lastTime == 0) {
                    RuntimeScheduler.schedule(timeoutTask, 35 * 1000L);
                }
            } else {
                // A background event archives its trace directly, so an earlier foreground wait is
                // cancelled.
                if (pendingTime != 0) {
                    RuntimeScheduler.cancel(timeoutTask);
                }

                synchronized (this) {
                    lastTime = archiveFile(anrPath);
                }
            }
            return true;
        }

        /**
         * 前台 anr 等待超时后调用
         */
        public void markFinished() {
            finished = true;
            // The increment balances the decrement at the start of tryFinish, and finished lets
            // completion go ahead even when no trace is found.
            pendingCount.incrementAndGet();
            tryFinish();
        }

        private void tryFinish() {

            // Only the call that brings the count to 0 continues; for example one handleAnr raises
            // it 0→1 and its own tryFinish lowers it back to 0.
            if (pendingCount.decrementAndGet() > 0) return;

            if (lastTime == 0) {
                // Falls back to searching for a trace by this process id and the reporter's
                // timestamp.
                File anrPath = fileInfo.findFile(Process.myPid(), timestamp);
                synchronized (this) {
                    lastTime = archiveFile(anrPath);
                }
            }

            if (lastTime != 0) {
                // Once a trace is archived, completion is deferred by 120 s through the scheduler.
                RuntimeScheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        AnrCompleter.complete(DelayedAnrReporter.this);
                    }
                }, 120 * 1000L);
            } else if (finished) {
                AnrCompleter.complete(this);

                // 计数变为负数时删除目录
                if (pendingCount.decrementAndGet() < 0) {
                    FileUtils.delete(storeDir);
                }
            }

        }
    }
}
