// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink.util): post runs a task on the background executor
// the app registered (IExecutor.DEFAULT if none), runOnMain on the main thread.
package com.bytedance.ug.sdk.deeplink.util;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.ug.sdk.deeplink.DeepLinkConfig;
import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor;

public class MainThreadExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        IExecutor executor = DeepLinkConfig.service(IExecutor.class);
        (executor != null ? executor : IExecutor.DEFAULT).execute(task);
    }

    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
