// Stand-in for the maker's performance monitor (com.bytedance.apm.config): the leak and memory watch set-up.
package com.bytedance.apm.config;

import android.app.Activity;

public final class a_2 {
    public final boolean watchLeaks;
    public final boolean memoryWatch;
    public final long checkInterval;
    public final boolean reportLeaks;
    public final LeakListener leakListener;

    private a_2(Builder builder) {
        watchLeaks = builder.watchLeaks;
        memoryWatch = builder.memoryWatch;
        checkInterval = builder.checkInterval;
        reportLeaks = builder.reportLeaks;
        leakListener = builder.leakListener;
    }

    public static Builder a() {
        return new Builder();
    }

    /** Hears of an activity that was kept after it was destroyed. */
    public interface LeakListener {
        void a(Activity activity);
    }

    public static final class Builder {
        private boolean watchLeaks;
        private boolean memoryWatch;
        private long checkInterval;
        private boolean reportLeaks;
        private LeakListener leakListener;

        public Builder a(boolean enabled) { watchLeaks = enabled; return this; }
        public Builder b(boolean enabled) { memoryWatch = enabled; return this; }
        public Builder a(long intervalMs) { checkInterval = intervalMs; return this; }
        public Builder c(boolean enabled) { reportLeaks = enabled; return this; }
        public Builder a(LeakListener listener) { leakListener = listener; return this; }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
