// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink): launch logs are written to the log only.
package com.bytedance.ug.sdk.deeplink;

import android.net.Uri;
import android.util.Log;

public class LaunchLogManager {
    /** The link's "gd_label" query parameter, or null. */
    public String getGdLabel(Uri uri) {
        return uri == null || uri.isOpaque() ? null : uri.getQueryParameter("gd_label");
    }

    public void reportLaunchLog(String gdLabel, Uri uri, String activityName, Object extra) {
        Log.i("ZlinkLaunchLog", activityName + " gd_label=" + gdLabel + " uri=" + uri);
    }
}
