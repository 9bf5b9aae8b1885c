// Stand-in for the Lynx WebView library's logger (com.bytedance.lynx.webview.util): writes to android.util.Log.
package com.bytedance.lynx.webview.util;

import android.util.Log;

public final class Logger2 {
    private Logger2() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
