// Stand-in for the maker's settings library (com.bytedance.news.common.settings): records which settings keys were read, and when.
package com.bytedance.news.common.settings.api.b;

import android.content.Context;
import android.os.SystemClock;
import com.bytedance.news.common.settings.internal.b_2;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private static volatile long accessTime;
    private final Set<String> exposed = ConcurrentHashMap.newKeySet();

    public static a_2 a(Context context) { return INSTANCE; }

    /** Marks key as read. */
    public void a(String key) {
        exposed.add(key);
        accessTime = SystemClock.uptimeMillis();
    }


    /** A read is worth reporting when it comes before the settings have a context to be read from. */
    public static boolean c(String key) { return b_2.b() == null; }

    /** Uptime of the last read, in ms. */
    public static long c() { return accessTime; }
    public static long d() { return accessTime; }

    /** Whether app settings share one SharedPreferences file: not in this stand-in. */
    public static boolean b() { return false; }

    public static a_2 getInstance(Context context) { return a(context); }
    public void markExposed(String key) { a(key); }
    public static boolean shouldReportAccess(String key) { return c(key); }
    public static long getAccessTime() { return c(); }
    public static boolean isUseOneSpForAppSettings() { return b(); }

    public static a_2 create(Context context) { return a(context); }
    public void expose(String key) { a(key); }
    public void markAccess(String key) { a(key); }
    public void record(String key) { a(key); }
    public void recordAccess(String key) { a(key); }
    public static boolean isAccessed(String key) { return c(key); }
    public static boolean isExposed(String key) { return c(key); }
    public static boolean needReportAccess(String key) { return c(key); }
    public static boolean needCheckAccess(String key) { return c(key); }
    public static boolean shouldReport(String key) { return c(key); }
    public static boolean shouldReportGet(String key) { return c(key); }
    public static boolean isOnMainThread(String key) { return c(key); }
    public static boolean isAccessTooEarly(String key) { return c(key); }
    public static boolean isEarlyAccess(String key) { return c(key); }
    public static boolean isRecorded(String key) { return c(key); }
    public static long getTime() { return c(); }
    public static long currentTime() { return c(); }
    public static long getCurrentTime() { return c(); }
    public static long lastAccessTime() { return c(); }
    public static long lastExposedTime() { return c(); }
    public static long getInitTime() { return c(); }
    public static long getRecordTime() { return c(); }
    public static boolean isEnabled() { return b(); }
    public static boolean enabled() { return b(); }
    public static boolean isUseOneSp() { return b(); }
    public static boolean useOneSpForAppSettings() { return b(); }
    public static boolean isUseOneSpForAppSettingsStatic() { return b(); }
}
