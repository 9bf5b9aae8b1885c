// Stand-in for the maker's utility library (com.bytedance.common.utility): how a request body is compressed, and whether the device has a connected network.
package com.bytedance.common.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** Whether the platform reports a connected active network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The same as {@link #isNetworkAvailable}, under the short name other callers use. */
    public static boolean c(Context context) {
        return isNetworkAvailable(context);
    }

    /** The active network's kind ("wifi", "mobile" or the platform's type name), or "none" without a connected one. */
    public static String getNetworkAccessType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "mobile";
        return info.getTypeName().toLowerCase(java.util.Locale.ROOT);
    }

    /** The active network's kind, as {@link #getNetworkAccessType} names it. */
    public static String getNetworkType(Context context) {
        return getNetworkAccessType(context);
    }

    /** The active network's kind, as {@link #getNetworkAccessType} names it, under the name the live tutor's tracker uses. */
    public static String getNetworkStatus(Context context) {
        return getNetworkAccessType(context);
    }

    public enum CompressType {
        NONE,
        GZIP
    }
}
