// Stand-in for the maker's network library (com.bytedance.frameworks.baselib.network.http.util): process checks.
package com.bytedance.frameworks.baselib.network.http.util;

import android.app.Application;
import android.content.Context;

public final class l {
    private l() {
    }

    /** Whether this is the app's main process (its name is the package name). */
    public static boolean c(Context context) {
        return context != null && context.getPackageName().equals(Application.getProcessName());
    }
}
