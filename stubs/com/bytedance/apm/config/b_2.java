// Stand-in for the maker's performance monitor (com.bytedance.apm.config): the set-up given at the app's start; the flags and numbers are kept as given.
package com.bytedance.apm.config;

import com.bytedance.apm.launch.c_2;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    public final List<Object> flags;
    public final c_2 launchConfig;
    public final a_2 leakConfig;

    private b_2(Builder builder) {
        flags = builder.values;
        launchConfig = builder.launchConfig;
        leakConfig = builder.leakConfig;
    }

    public static Builder c() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Object> values = new ArrayList<>();
        private c_2 launchConfig;
        private a_2 leakConfig;

        public Builder a(boolean flag) { values.add(flag); return this; }
        public Builder b(boolean flag) { values.add(flag); return this; }
        public Builder c(boolean flag) { values.add(flag); return this; }
        public Builder d(boolean flag) { values.add(flag); return this; }
        public Builder e(boolean flag) { values.add(flag); return this; }
        public Builder a(int value) { values.add(value); return this; }
        public Builder b(int value) { values.add(value); return this; }
        public Builder a(long value) { values.add(value); return this; }
        public Builder b(long value) { values.add(value); return this; }
        public Builder c(long value) { values.add(value); return this; }
        public Builder a(c_2 config) { launchConfig = config; return this; }
        public Builder a(a_2 config) { leakConfig = config; return this; }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
