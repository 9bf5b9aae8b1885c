// Stand-in for the maker's network library (com.bytedance.ttnet.cronet): what the app tells its Cronet kernel about itself; the kernel that reads it is not in any build here.
package com.bytedance.ttnet.cronet;

import java.util.ArrayList;

public abstract class AbsCronetDependAdapter {
    public abstract void sendAppMonitorEvent(String logContent, String logType);

    public abstract boolean loggerDebug();

    public abstract String getIId();

    public abstract String getDeviceId();

    public abstract String getUserId();

    public abstract String getAppId();

    public abstract String getAppName();

    public abstract String getChannel();

    public abstract String getVersionCode();

    public abstract String getVersionName();

    public abstract String getUpdateVersionCode();

    public abstract String getManifestVersionCode();

    public abstract String getUUID();

    public abstract String getOpenUdid();

    public abstract ArrayList<byte[]> getOpaqueData();

    public abstract String getGetDomainDefaultJSON();

    public abstract String getBypassBOEJSON();
}
