/*
 * Serializable debug switches that Gson maps from the annotated JSON keys; DEFAULT is one shared
 * instance with all three flags false.
 */
package com.bytedance.im.core.client;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DebugConfig implements Serializable {
    public static final DebugConfig DEFAULT = new DebugConfig();

    @SerializedName("enable_network_trace")
    public boolean enableNetworkTrace;

    @SerializedName("log_cmd")
    public boolean logCmd;


    @SerializedName("enable_crash_in_debug")
    public boolean enableCrashInDebug;
}
