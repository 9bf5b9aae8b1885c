/*
 * Collects named events per MonitorConfig and uploads them in batches on a 30-second timer. Each
 * instance registers its active queue in the static allQueues map. Until setFilter supplies a
 * filter, events wait in a local buffer, and setFilter then moves the accepted ones into the
 * active queue. One shared FlushTask drains every active queue into a single request, with one
 * payload and header per config, and reposts itself while either shared counter is above zero.
 */
package com.bytedance.crash.queue;

import android.os.Process;
import android.text.TextUtils;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.config.CommonConfig;
import com.bytedance.crash.config.SdkInfo;
import com.bytedance.crash.entity.Header;
import com.bytedance.crash.monitor.MonitorConfig;
import com.bytedance.crash.runtime.RuntimeScheduler;
import com.bytedance.crash.upload.CrashUploader;
import com.bytedance.crash.upload.UploadUrlBuilder;
import com.bytedance.crash.util.CrashLog;
import com.bytedance.crash.util.JsonUtils;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashEventQueue {
    /**
     * Keyed by config, so a later instance built with an equal config replaces the earlier queue's
     * entry in this map.
     */
    public static ConcurrentHashMap<MonitorConfig, ConcurrentLinkedQueue<QueuedEvent>> allQueues;
    private static ConcurrentHashMap<MonitorConfig, ConcurrentLinkedQueue<QueuedEvent>> retainedQueues;
    /**
     * Counts events in active queues across all instances; add paths increment it, and flushAll
     * decrements it once per polled event.
     */
    public static AtomicInteger pendingCount;
    private ConcurrentLinkedQueue<QueuedEvent> bufferQueue;
    private ConcurrentLinkedQueue<QueuedEvent> activeQueue;
    private EventFilter filter;
    private static CopyOnWriteArrayList<CrashEventQueue> instances;
    /**
     * Counts events still buffered across all instances while no filter is set; addEvent uses it
     * as the buffer cap.
     */
    public static AtomicInteger bufferedCount;
    /**
     * Mirrors FlushTask.scheduled so scheduleFlush can skip calling schedule() when a run is
     * already pending.
     */
    public static volatile boolean flushScheduled;

    static {
        MethodCollector.i(33619);
        allQueues = new ConcurrentHashMap<>();
        retainedQueues = new ConcurrentHashMap<>();
        instances = new CopyOnWriteArrayList<>();
        pendingCount = new AtomicInteger(0);
        bufferedCount = new AtomicInteger(0);
        flushScheduled = false;
        MethodCollector.o(33619);
    }

    public CrashEventQueue(MonitorConfig config) {
        MethodCollector.i(33250);
        activeQueue = new ConcurrentLinkedQueue<>();
        allQueues.put(config, activeQueue);
        bufferQueue = new ConcurrentLinkedQueue<>();
        retainedQueues.put(config, activeQueue);
        instances.add(this);
        // Scheduled even though the queue is empty; if nothing is queued when the task runs, it
        // stops itself.
        FlushTask.getInstance().schedule();
        MethodCollector.o(33250);
    }

    public void setFilter(EventFilter filter) {
        MethodCollector.i(33376);
        // A null filter is ignored, so once a filter is set it cannot be cleared.
        if (filter == null) {
            MethodCollector.o(33376);
            return;
        }
        this.filter = filter;
        // Move the events buffered before a filter was known into the upload queue
        while (!bufferQueue.isEmpty()) {
            QueuedEvent event = bufferQueue.poll();
            // The counter drops for every drained event, and rejected events are discarded rather
            // than kept.
            bufferedCount.decrementAndGet();
            if (filter.accept(event.eventName)) {
                activeQueue.add(event);
                pendingCount.addAndGet(1);
            }
        }
        scheduleFlush();
        MethodCollector.o(33376);
    }

    public void addEvent(String eventName, int type, JSONObject data, JSONObject extraData) {
        MethodCollector.i(33453);
        if(TextUtils.isEmpty(eventName)) {
            MethodCollector.o(33453);
            return;
        }
        // The check happens before the add, so the buffer reaches 101: at a count of 100 the check
        // passes and the count becomes 101, after which new events are dropped.
        if (filter == null && bufferedCount.get() > 100) {
            MethodCollector.o(33453);
            return;
        }
        // With a filter set, rejected names are discarded at once and never queued.
        if (filter != null && !filter.accept(eventName)) {
            MethodCollector.o(33453);
            return;
        }
        String threadName = Thread.currentThread().getName();
        long timestamp = System.currentTimeMillis();
        QueuedEvent event = new QueuedEvent(threadName, timestamp, eventName, type, data, extraData);
        if (filter == null) {
            bufferQueue.add(event);
            bufferedCount.addAndGet(1);
            if (filter != null) {
                setFilter(filter);
            }
        } else {
            activeQueue.add(event);
            pendingCount.addAndGet(1);
        }
        scheduleFlush();
        MethodCollector.o(33453);
    }

    private void scheduleFlush() {
        MethodCollector.i(33509);
        if (!flushScheduled) {
            CrashEventQueue.FlushTask.getInstance().schedule();
        }
        MethodCollector.o(33509);
    }

    private static class FlushTask implements Runnable {
        private volatile boolean scheduled;
        private static FlushTask instance = new FlushTask();

        public static FlushTask getInstance() {
            return instance;
        }

        public void schedule() {
            // While a run is pending, repeated calls do nothing.
            if (scheduled) {
                return;
            }
            scheduled = true;
            flushScheduled = true;
            // Removing any earlier post first keeps at most one delayed run of this task pending.
            RuntimeScheduler.removeTask(this);
            RuntimeScheduler.postDelayed(this, 30000L);
        }

        @Override
        public void run() {
            flushAll();
            // The task keeps running while anything remains, such as events left past the
            // per-flush limit or buffered events still waiting for a filter; either case causes
            // another run 30 seconds later.
            if (pendingCount.get() <= 0 && bufferedCount.get() <= 0) {
                scheduled = false;
                flushScheduled = false;
            } else {
                RuntimeScheduler.postDelayed(this, 30000L);
                flushScheduled = true;
            }
        }

        private void flushAll() {
            try {
                JSONArray list = new JSONArray();
                int pid = Process.myPid();
                long timestamp = System.currentTimeMillis();
                // Shared across all configs, so the limit applies to the whole request rather than
                // to each queue.
                int flushCount = 0;
                String deviceId = "0";
                boolean flushed = false;
                for (MonitorConfig config : allQueues.keySet()) {
                    ConcurrentLinkedQueue<QueuedEvent> queue = allQueues.get(config);
                    if (queue == null) {
                        continue;
                    }
                    JSONArray data = new JSONArray();
                    // At most about 100 events are sent per flush
                    while (!queue.isEmpty()) {
                        QueuedEvent event = queue.poll();
                        data.put(event.toJson());
                        pendingCount.decrementAndGet();
                        flushCount++;
                        // Checked after the increment, so the 101st polled event sets the count to
                        // 101 and stops the loop; one request carries at most 101 events.
                        if (flushCount > 100) {
                            flushed = true;
                            break;
                        }
                    }
                    // Configs whose queue was empty add no payload.
                    if (data.length() == 0) {
                        continue;
                    }
                    JSONObject payload = new JSONObject();
                    // Overwritten for each payload, so the request URL carries the device id of
                    // the last config added, or "0" when none was added.
                    deviceId = config.getDeviceId("0");
                    payload.put("data", data);
                    Header header = Header.create(config, timestamp, CrashType.ENSURE, pid);
                    JSONObject headerJson = header.json;
                    headerJson.put("from", "npth");
                    payload.put("header", headerJson);
                    list.put(payload);
                    // Once the limit is hit, the remaining configs wait for the next run.
                    if (flushed) {
                        break;
                    }
                }
                // No request is made when nothing was drained.
                if (!JsonUtils.isEmpty(list)) {
                    String baseUrl = CommonConfig.getEventUploadUrl();
                    Map<String, String> params = new HashMap<>();
                    params.put("device_id", deviceId);
                    params.put("os", "Android");
                    params.put("sdk_version", SdkInfo.sdkVersion);
                    params.put("from", "npth");
                    String uri = UploadUrlBuilder.appendParams(baseUrl, params);
                    JSONObject body = new JSONObject();
                    body.put("list", list);
                    CrashUploader.upload(uri, body);
                }
            } catch (Throwable e) {
                // Events already polled are not re-queued when the upload throws, and pendingCount
                // has already been decremented for them.
                CrashLog.logError(e);
            }
        }
    }
}
