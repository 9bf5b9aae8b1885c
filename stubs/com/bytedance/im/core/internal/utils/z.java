// Stand-in for the maker's IM SDK (com.bytedance.im.core.internal.utils): runs a task on the main thread.
package com.bytedance.im.core.internal.utils;

import android.os.Handler;
import android.os.Looper;

public final class z {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private z() {
    }

    public static void a(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
