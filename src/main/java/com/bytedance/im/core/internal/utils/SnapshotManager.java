/*
 * Keeps a JSON snapshot of the conversation list in the snapshot store and reads it back, limiting
 * writes to about one per configured interval. Callers use scheduleFlush, which either flushes at
 * once on the calling thread or posts message 1001 to a handler on a dedicated background thread,
 * which flushes later. A queued message or the flushing flag makes later requests return early.
 */
package com.bytedance.im.core.internal.utils;

import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.history.Conversation;
import com.bytedance.im.core.history.ConversationManager;

import java.util.Arrays;
import java.util.List;

public class SnapshotManager implements MessageConfig2.HandlerCallback {

    private static SnapshotManager instance;
    private MessageConfig2 handler;

    private long lastFlushTime;
    private volatile boolean flushing;

    public static SnapshotManager getInstance() {
        if (instance == null) {
            synchronized (SnapshotManager.class) {
                if (instance == null) {
                    instance = new SnapshotManager();
                }
            }
        }
        return instance;
    }

    private SnapshotManager() {
        HandlerThread handlerThread = new HandlerThread("IM-CORE-SNAPSHOT");
        handlerThread.start();
        handler = new MessageConfig2(handlerThread.getLooper(), this);
    }

    public List<Conversation> loadSnapshots() {
        String snapshots = SnapshotStore.getInstance().getSnapshots();
        List<Conversation> result;
        try {
            // Any exception while parsing makes loadSnapshots return null rather than an empty
            // list.
            result = Arrays.asList(FieldsToString.serializer.fromJson(snapshots, Conversation[].class));
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    /**
     * Flushes right away once the configured interval has passed, otherwise schedules a delayed flush.
     */
    public void scheduleFlush() {

        // A delayed flush is already queued, so this request is covered by it.
        if (handler.hasMessages(1001)) {
            return;
        }

        if (flushing) {
            return;
        }

        if (SystemClock.uptimeMillis() - lastFlushTime > IMClient.getInstance().getConfig().snapshotIntervalMs) {
            flush();
        } else {
            // Example: interval 5000 ms, last flush at 10000, now 12000; 2000 is not over 5000, so
            // the flush is posted with a delay of 15000 minus 12000, which is 3000 ms.
            long target =
                    lastFlushTime + IMClient.getInstance().getConfig().snapshotIntervalMs;
            handler.sendEmptyMessageDelayed(1001, target - SystemClock.uptimeMillis());
        }
    }

    private synchronized void flush() {
        flushing = true;
        try {
            // Stamped before the work, so scheduleFlush measures the interval from the start of
            // this flush.
            lastFlushTime = SystemClock.uptimeMillis();
            List<Conversation> records = ConversationManager.getInstance().getConversationList();

            List<Conversation> snapshotCandidates = records;
            // Only the first maxSnapshotCount conversations, in the order the manager returns
            // them, are written.
            if (records.size() > IMClient.getInstance().getConfig().maxSnapshotCount) {
                snapshotCandidates = records.subList(0,
                        IMClient.getInstance().getConfig().maxSnapshotCount);
            }
            String json;
            try {
                json = FieldsToString.serializer.toJson(snapshotCandidates.toArray(new Conversation[0]));
                SnapshotStore.getInstance().saveSnapshots(json);
            } catch (Exception e) {
                flushing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flushing = false;
        } finally {
            flushing = false;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1001) {
            flush();
        }
    }
}
