// Stand-in for the maker's resource update SDK (com.bytedance.geckox): the global settings of the offline-package client, as the host builds them; nothing is fetched.
package com.bytedance.geckox;

import android.content.Context;

import com.bytedance.geckox.net.e;

import org.json.JSONObject;

import java.util.Map;

public class GeckoGlobalConfig {
    public enum ENVType {
        PROD,
        TEST
    }

    /** Settings the client's monitor reads. */
    public interface IMonitorConfig {
        String getMonitorHost();

        Map<String, String> getCommonParams();

        String getUpdateVersionCode();

        boolean isOversea();

        String getChannel();

        String getPackageId();
    }

    /** Receives each statistics event the client raises. */
    public interface IStatisticMonitor {
        void upload(String event, JSONObject category);
    }

    public final Context context;
    public final e netStack;
    public final IStatisticMonitor statisticMonitor;
    public final String host;
    public final String appVersion;
    public final long appId;
    public final String region;
    public final ENVType env;
    public final String deviceId;
    public final IMonitorConfig monitorConfig;

    private GeckoGlobalConfig(Builder builder) {
        context = builder.context;
        netStack = builder.netStack;
        statisticMonitor = builder.statisticMonitor;
        host = builder.host;
        appVersion = builder.appVersion;
        appId = builder.appId;
        region = builder.region;
        env = builder.env;
        deviceId = builder.deviceId;
        monitorConfig = builder.monitorConfig;
    }

    public static class Builder {
        private final Context context;
        private e netStack;
        private IStatisticMonitor statisticMonitor;
        private String host;
        private String appVersion;
        private long appId;
        private String region;
        private ENVType env = ENVType.PROD;
        private String deviceId;
        private IMonitorConfig monitorConfig;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder netStack(e netStack) {
            this.netStack = netStack;
            return this;
        }

        public Builder statisticMonitor(IStatisticMonitor monitor) {
            this.statisticMonitor = monitor;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder appId(long appId) {
            this.appId = appId;
            return this;
        }

        public Builder region(String region) {
            this.region = region;
            return this;
        }

        public Builder env(ENVType env) {
            this.env = env;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder monitorConfig(IMonitorConfig monitorConfig) {
            this.monitorConfig = monitorConfig;
            return this;
        }

        public GeckoGlobalConfig build() {
            return new GeckoGlobalConfig(this);
        }
    }
}
