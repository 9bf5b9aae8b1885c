// Stand-in for the maker's app-context interface (package com.bytedance.services.app.common.context.api): what the app tells its libraries about itself; the app implements it.
package com.bytedance.services.app.common.context.api;

import android.content.Context;

public interface AppCommonContext {
    Context getContext();

    String getStringAppName();

    String getAppName();

    String getVersion();

    String getChannel();

    String getTweakedChannel();

    int getVersionCode();

    String getDeviceId();

    int getUpdateVersionCode();

    int getManifestVersionCode();

    String getManifestVersion();

    int getAid();

    String getSdkAppId();

    String getAbFeature();

    String getAbVersion();

    String getAbClient();

    String getFeedbackAppKey();

    long getAbFlag();

    String getAbGroup();
}
