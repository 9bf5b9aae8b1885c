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

    public enum CompressType {
        NONE,
        GZIP
    }
}
