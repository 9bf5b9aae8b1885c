/*
 * Gson-mapped timeout settings: enable defaults to 0, and the three millisecond limits default to
 * 8000, 8000 and 2000.
 */
package com.bytedance.im.core.client;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskTimeoutConfig implements Serializable {
    @SerializedName("enable")
    public int enable;

    @SerializedName("timeout_duration_ms")
    public long timeoutDurationMs = 8 * 1000;

    @SerializedName("execute_too_long_ms")
    public long executeTooLongMs = 8 * 1000;

    @SerializedName("callback_too_long_ms")
    public long callbackTooLongMs = 2 * 1000;
}
