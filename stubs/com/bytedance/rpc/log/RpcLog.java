// Stand-in for the maker's RPC library (com.bytedance.rpc): the RPC layer's log, handing on to android.util.Log.
package com.bytedance.rpc.log;

import android.util.Log;

public final class RpcLog {
    private static volatile LogLevel level = LogLevel.NONE;

    private RpcLog() {
    }

    public static void setLevel(LogLevel logLevel) {
        level = logLevel;
    }

    public static void log(String message) {
        if (level == LogLevel.DEBUG && message != null) {
            Log.d("RpcLog", message);
        }
    }
}
