// Stand-in for the maker's system crash optimizer (com.bytedance.sysoptimizer): plain; the optimizer is never installed, so it holds no context.
package com.bytedance.sysoptimizer;

import android.content.Context;

public class BadParcelableCrashOptimizer {
    public static Context getContext() {
        return null;
    }
}
