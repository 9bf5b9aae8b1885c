/*
 * Keeps the latest report of a method called off the main thread, with that thread's stack, so
 * that a later crash during activity start can carry it. reportNonMainThreadInvoke builds the
 * report and, on its first call, registers one crash callback for both JAVA and LAUNCH crashes. It
 * then stores the report and the current time in the shared volatile fields. The callback reads
 * those fields only when a crash happens, so it attaches the report from the latest call before
 * the crash, not the one that triggered registration.
 */
package com.bytedance.edu.tutor.decorview;

import android.os.Looper;

import com.bytedance.crash.AttachUserData;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICrashCallback;
import com.bytedance.crash.Npth;
import com.ss.android.agilelogger.ALog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 记录非主线程调用的堆栈，在 Activity 启动崩溃时通过 Npth 附加上报
 */
public class DecorViewCrashMonitor {

    private static final String TAG = "DecorViewCrashDebug";

    public static Thread mainThread = Looper.getMainLooper().getThread();

    public static volatile long lastInvokeTime = 0L;

    public static volatile boolean callbackRegistered = false;

    public static volatile String lastMessage = "";

    public static volatile boolean enabled = false;

    /**
     * 记录线程违规调用并在首次调用时注册崩溃回调
     */
    public static void reportNonMainThreadInvoke(Thread thread, String methodName) {
        // The trace is taken from the thread passed in, not necessarily the caller's;
        // Arrays.toString joins frames with ", ", so turning each comma into a newline puts one
        // frame per line.
        String info = "Thread " + thread.getId() + " invokes " + methodName + " in non main thread! Backtrace: " +
                Arrays.toString(thread.getStackTrace()).replace(',', '\n');

        // The warning is logged only while no callback is registered, normally just the first
        // call; later calls only refresh the stored report.
        if (!callbackRegistered) {
            ALog.w(TAG, info);
            synchronized (DecorViewCrashMonitor.class) {
                // Checked again under the class lock so that two threads racing on the first call
                // register the callback once, not twice.
                if (!callbackRegistered) {
                    ICrashCallback callback = (crashType, emsg, crashThread) -> {
                        try {
                            // Only crashes whose message contains "Unable to start activity" get
                            // the report; a null message is skipped too.
                            if (emsg == null || !emsg.contains("Unable to start activity")) {
                                return;
                            }

                            // Example: a last call at 10000 ms and a crash at 10250 ms give "250
                            // ms ago, " followed by the stored report.
                            long time = System.currentTimeMillis() - lastInvokeTime;
                            String message = time + " ms ago, " + lastMessage;

                            ALog.w(TAG, message);
                            final Map<String, String> data = new HashMap<>();
                            data.put(TAG, message);
                            // The same map is returned for every crash type.
                            AttachUserData attachUserData = new AttachUserData() {
                                @Override
                                public Map<? extends String, ? extends String> getUserData(CrashType crashType) {
                                    return data;
                                }
                            };

                            Npth.addAttachLongUserData(attachUserData, CrashType.JAVA);
                            Npth.addAttachLongUserData(attachUserData, CrashType.LAUNCH);
                            Npth.addTag(TAG, "true");
                        } catch (Throwable e) {
                            ALog.e(TAG, "", e);
                        }
                    };
                    Npth.registerCrashCallback(callback, CrashType.JAVA);
                    Npth.registerCrashCallback(callback, CrashType.LAUNCH);
                    // Set only after both registrations, and volatile, so threads that see true
                    // skip the lock and know the callback is in place.
                    callbackRegistered = true;
                }
            }
        }
        //记录当前msg和lastInvokeTime
        lastMessage = info;
        lastInvokeTime = System.currentTimeMillis();
    }
}
