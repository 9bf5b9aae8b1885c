// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.config): the app's parts handed to the SDK at init, built by its Builder.
package com.bytedance.ug.sdk.share.api.config;

import com.bytedance.ug.sdk.share.api.b.a_2;
import com.bytedance.ug.sdk.share.api.b.b_2;
import com.bytedance.ug.sdk.share.api.b.c_2;
import com.bytedance.ug.sdk.share.api.b.d;
import com.bytedance.ug.sdk.share.api.b.e;
import com.bytedance.ug.sdk.share.api.b.f;
import com.bytedance.ug.sdk.share.api.b.i;
import com.bytedance.ug.sdk.share.api.b.j;
import com.bytedance.ug.sdk.share.api.b.k;
import com.bytedance.ug.sdk.share.api.b.m;
import com.bytedance.ug.sdk.share.api.b.n;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.api.depend.ShareDependService;

public class ShareConfig implements ShareDependService {
    private a_2 appConfig;
    private c_2 clipboardConfig;
    private d downloadConfig;
    private e eventConfig;
    private f imageConfig;
    private b_2 executorConfig;
    private j activityConfig;
    private m permissionConfig;
    private i appIdConfig;
    private k networkConfig;
    private n defaultConfig;
    private r uiConfig;
    private boolean checkShareInfo;
    private boolean boe;
    private boolean debug;

    public a_2 getAppConfig() { return appConfig; }
    public c_2 getClipboardConfig() { return clipboardConfig; }
    public d getDownloadConfig() { return downloadConfig; }
    public e getEventConfig() { return eventConfig; }
    public f getImageConfig() { return imageConfig; }
    public b_2 getExecutorConfig() { return executorConfig; }
    public j getActivityConfig() { return activityConfig; }
    public m getPermissionConfig() { return permissionConfig; }
    public i getAppIdConfig() { return appIdConfig; }
    public k getNetworkConfig() { return networkConfig; }
    public n getDefaultConfig() { return defaultConfig; }
    public r getUiConfig() { return uiConfig; }
    public boolean isCheckShareInfo() { return checkShareInfo; }
    public boolean isBoe() { return boe; }
    public boolean isDebug() { return debug; }

    public static class Builder {
        private final ShareConfig config = new ShareConfig();

        public Builder setAppConfig(a_2 value) { config.appConfig = value; return this; }
        public Builder setClipboardConfig(c_2 value) { config.clipboardConfig = value; return this; }
        public Builder setDownloadConfig(d value) { config.downloadConfig = value; return this; }
        public Builder setEventConfig(e value) { config.eventConfig = value; return this; }
        public Builder setImageConfig(f value) { config.imageConfig = value; return this; }
        public Builder setExecutorConfig(b_2 value) { config.executorConfig = value; return this; }
        public Builder setActivityConfig(j value) { config.activityConfig = value; return this; }
        public Builder setPermissionConfig(m value) { config.permissionConfig = value; return this; }
        public Builder setAppIdConfig(i value) { config.appIdConfig = value; return this; }
        public Builder setNetworkConfig(k value) { config.networkConfig = value; return this; }
        public Builder setDefaultConfig(n value) { config.defaultConfig = value; return this; }
        public Builder setUiConfig(r value) { config.uiConfig = value; return this; }
        public Builder setCheckShareInfo(boolean value) { config.checkShareInfo = value; return this; }
        public Builder setBoe(boolean value) { config.boe = value; return this; }
        public Builder setDebug(boolean value) { config.debug = value; return this; }

        public ShareConfig getConfig() {
            return config;
        }
    }
}
