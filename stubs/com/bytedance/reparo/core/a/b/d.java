// Stand-in for the maker's hot-fix loader (com.bytedance.reparo.core): process utilities.
package com.bytedance.reparo.core.a.b;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public final class d {
    private d() {
    }

    /** True in the app's main process (the one named after the package). */
    public static boolean b(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }
}
