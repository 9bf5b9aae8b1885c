// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): what the host tells bridge methods about the app and device, and the settings it reads for them.
package com.bytedance.sdk.xbridge.cn.runtime.depend;

import android.app.Application;

import com.bytedance.sdk.xbridge.cn.runtime.model.SettingEntry;
import com.bytedance.sdk.xbridge.cn.runtime.model.SettingKey;

import java.util.List;

public interface IHostContextDepend {
    String getDeviceId();

    String getSkinType();

    String getSkinName();

    String getPPEChannel();

    String getBoeChannel();

    String getLanguage();

    String getCurrentTelcomCarrier();

    boolean isBoeEnable();

    boolean isPPEEnable();

    boolean isBaseMode();

    String getChannel();

    int getAppId();

    String getAppName();

    long getVersionCode();

    String getVersionName();

    String getUpdateVersion();

    boolean isDebuggable();

    boolean isTeenMode();

    Application getApplication();

    String getPackageName();

    /** The host's settings named by the keys, each as the type its key asks for. */
    List<SettingEntry> getSettings(List<SettingKey> settingKeys);
}
