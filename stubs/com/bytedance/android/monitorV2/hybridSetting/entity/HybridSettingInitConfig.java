// Stand-in for the maker's hybrid monitor SDK (com.bytedance.android.monitorV2.hybridSetting.entity): the app facts the monitor is set up with, filled through its builder.
package com.bytedance.android.monitorV2.hybridSetting.entity;

public class HybridSettingInitConfig {
    public String aid;
    public String accessKey;
    public String installId;
    public String deviceId;
    public String channel;
    public String appVersion;
    public String updateVersionCode;
    public String region;
    public String language;

    public static class a_2 {
        private final HybridSettingInitConfig config = new HybridSettingInitConfig();

        public a_2 a(String aid) { config.aid = aid; return this; }

        public a_2 b(String accessKey) { config.accessKey = accessKey; return this; }

        public a_2 c(String installId) { config.installId = installId; return this; }

        public a_2 d(String deviceId) { config.deviceId = deviceId; return this; }

        public a_2 e(String channel) { config.channel = channel; return this; }

        public a_2 f(String appVersion) { config.appVersion = appVersion; return this; }

        public a_2 g(String updateVersionCode) { config.updateVersionCode = updateVersionCode; return this; }

        public a_2 h(String region) { config.region = region; return this; }

        public a_2 i(String language) { config.language = language; return this; }

        public HybridSettingInitConfig a() { return config; }
    }
}
