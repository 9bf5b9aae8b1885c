// Stand-in for the maker's utility library (com.bytedance.common.utility.b): runs a task on the main thread.
package com.bytedance.common.utility.b;

import android.os.Handler;
import android.os.Looper;

public class c_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void a(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
