// Stand-in for the maker's system crash optimizer (com.bytedance.sysoptimizer): a handler thread for receivers, and a log of unregistrations.
package com.bytedance.sysoptimizer;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class ReceiverRegisterLancet {
    public static volatile Handler sReceiverHandler;

    public static synchronized void initHandler() {
        if (sReceiverHandler == null) {
            HandlerThread thread = new HandlerThread("receiver-register");
            thread.start();
            sReceiverHandler = new Handler(thread.getLooper());
        }
    }

    public static void loge(BroadcastReceiver receiver, boolean register) {
        Log.i("ReceiverRegister", (register ? "register " : "unregister ") + receiver);
    }
}
