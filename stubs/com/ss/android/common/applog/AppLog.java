// Stand-in for the maker's older analytics SDK entry (com.ss.android.common.applog): hands on to the analytics SDK stand-in for the device id and the app id.
package com.ss.android.common.applog;

public class AppLog {
    public static String getServerDeviceId() {
        return com.bytedance.applog.AppLog.j();
    }

    /** 0 while the SDK has no numeric app id. */
    public static int getAppId() {
        String appId = com.bytedance.applog.AppLog.h();
        try {
            return appId == null ? 0 : Integer.parseInt(appId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
