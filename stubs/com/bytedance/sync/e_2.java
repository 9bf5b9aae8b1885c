// Stand-in for the maker's settings sync SDK (com.bytedance.sync): its configuration and the builder the app fills in.
package com.bytedance.sync;

import java.util.Map;

public class e_2 {
    /** Hands the SDK the extra request parameters, read anew each time. */
    public interface ParamsProvider {
        Map<String, String> get();
    }

    public final String aid;
    public final int appId;
    public final int platformId;
    public final boolean debug;
    public final String host;
    public final String secret;
    public final ParamsProvider params;
    public final boolean flag;
    public final com.bytedance.sync.b.m channel;

    e_2(a_2 builder) {
        aid = builder.aid;
        appId = builder.appId;
        platformId = builder.platformId;
        debug = builder.debug;
        host = builder.host;
        secret = builder.secret;
        params = builder.params;
        flag = builder.flag;
        channel = builder.channel;
    }

    public static class a_2 {
        final String aid;
        final int appId;
        final int platformId;
        boolean debug;
        String host;
        String secret;
        ParamsProvider params;
        boolean flag;
        com.bytedance.sync.b.m channel;

        public a_2(String aid, int appId, int platformId) {
            this.aid = aid;
            this.appId = appId;
            this.platformId = platformId;
        }

        public a_2 b(boolean debug) { this.debug = debug; return this; }

        public a_2 a(String host) { this.host = host; return this; }

        public a_2 b(String secret) { this.secret = secret; return this; }

        public a_2 a(ParamsProvider params) { this.params = params; return this; }

        public a_2 a(boolean flag) { this.flag = flag; return this; }

        /** The channel the SDK sends and receives its messages on. */
        public a_2 a(com.bytedance.sync.b.m channel) { this.channel = channel; return this; }

        public e_2 a() {
            return new e_2(this);
        }
    }
}
