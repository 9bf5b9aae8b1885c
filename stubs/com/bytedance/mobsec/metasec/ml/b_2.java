// Stand-in for the device-security SDK (com.bytedance.mobsec.metasec.ml): its set-up and the builder of it.
package com.bytedance.mobsec.metasec.ml;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    public final String appId;
    public final String license;
    public final String channel;
    public final int region;
    public final String token;
    public final Map<String, String> extras;

    b_2(a_2 builder) {
        appId = builder.appId;
        license = builder.license;
        channel = builder.channel;
        region = builder.region;
        token = builder.token;
        extras = builder.extras;
    }

    public static class a_2 {
        final String appId;
        final String license;
        String channel;
        int region;
        String token;
        final Map<String, String> extras = new HashMap<>();

        public a_2(String appId, String license) {
            this.appId = appId;
            this.license = license;
        }

        public a_2 a(String channel) {
            this.channel = channel;
            return this;
        }

        public a_2 a(int region) {
            this.region = region;
            return this;
        }

        public a_2 b(String token) {
            this.token = token;
            return this;
        }

        public a_2 a(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
