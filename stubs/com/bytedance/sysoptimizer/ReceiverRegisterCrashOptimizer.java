// Stand-in for the maker's system crash optimizer (com.bytedance.sysoptimizer): after fix(), a failed receiver registration is retried on the application context.
package com.bytedance.sysoptimizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public class ReceiverRegisterCrashOptimizer {
    private static volatile Context appContext;

    public static void fix(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean fixedOpen() {
        return appContext != null;
    }

    /** No vendor-specific receiver limit exists off the device, so there is nothing to fix. */
    public static void doHWReceiverFix() {
    }

    /** Receivers are dispatched on the caller's default thread. */
    public static boolean doRegisterHandler() {
        return false;
    }

    public static Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return appContext.registerReceiver(receiver, filter);
    }

    public static Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return appContext.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return appContext.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    public static Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        return appContext.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }
}
