// Stand-in for the maker's exception monitor (com.bytedance.article.common.monitor.stack): a caught exception goes to the log only.
package com.bytedance.article.common.monitor.stack;

import android.util.Log;

public final class b_2 {
    private b_2() {
    }

    public static void a(Throwable throwable, String message) {
        Log.e("ExceptionMonitor", message, throwable);
    }
}
