// Stand-in for the maker's settings library (com.bytedance.news.common.settings): hands out the reporter of states that should not happen; here it writes them to the log.
package com.bytedance.news.common.settings.internal;

import android.util.Log;
import com.bytedance.services.apm.api.IEnsure;

public class IEnsureWrapper {
    private static final IEnsure INSTANCE = new IEnsure() {
        @Override
        public void ensureNotReachHere(String message) {
            Log.w("Settings", message);
        }

        @Override
        public void ensureNotReachHere(Throwable throwable, String message) {
            Log.w("Settings", message, throwable);
        }
    };

    public static IEnsure getInstance() { return INSTANCE; }
}
