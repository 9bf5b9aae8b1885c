// Stand-in for the maker's IM search log (com.bytedance.im.search.SearchLog): hands on to android.util.Log.
package com.bytedance.im.search;

import android.util.Log;

public final class SearchLog {
    private static final String TAG = "IMSearch";

    private SearchLog() {}

    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
