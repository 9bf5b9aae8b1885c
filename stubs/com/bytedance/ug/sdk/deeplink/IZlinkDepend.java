// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink): what the SDK asks of the app.
package com.bytedance.ug.sdk.deeplink;

import org.json.JSONObject;

import java.util.List;

public interface IZlinkDepend {
    String getAppId();

    String getDeviceId();

    long getUpdateVersionCode();

    void onEvent(String eventName, JSONObject json);

    void log(int level, String tag, String message, Throwable throwable);

    List<String> getSchemeList();

    List<String> getDeepLinkActivities();

    boolean dealWithSchema(String schema);

    void monitorEvent(String eventName, JSONObject category, JSONObject metric, JSONObject extra);

    boolean dealWithClipboard(boolean enabled, String text, boolean forced);

    long delayMillis();

    boolean isConfirmedPrivacy();

    boolean settingsRefactorEnable();
}
