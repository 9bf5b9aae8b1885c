// Stand-in for the maker's performance monitor (com.bytedance.apm.launch): the launch-trace configuration, plain.
package com.bytedance.apm.launch;

public final class c_2 {
    private final long collectDurationMs;

    private c_2(long collectDurationMs) {
        this.collectDurationMs = collectDurationMs;
    }

    public long getCollectDurationMs() {
        return collectDurationMs;
    }

    /** Builder of the configuration. */
    public static final class a_2 {
        private long collectDurationMs;

        public a_2 a() {
            return this;
        }

        public a_2 b() {
            return this;
        }

        public a_2 a(long collectDurationMs) {
            this.collectDurationMs = collectDurationMs;
            return this;
        }

        public c_2 c() {
            return new c_2(collectDurationMs);
        }
    }
}
