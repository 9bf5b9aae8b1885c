// Stand-in for the maker's hot-fix loader (com.bytedance.reparo): the configuration the app hands it.
package com.bytedance.reparo;

import android.app.Application;

public abstract class IReparoConfig {
    public abstract Application getApplication();

    public abstract String getUpdateVersionCode();

    public abstract String getChannel();

    public abstract String getAppId();

    public abstract String getDeviceId();

    public abstract String executePatchRequest(int timeout, String url, byte[] localPatchInfoBytes, String contentType) throws Exception;

    public abstract boolean isMainProcess();

    public abstract boolean enable();
}
