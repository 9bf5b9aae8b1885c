/*
 * Wraps a prebuilt JSON payload as LogData of type tracing with a group and trace name; it is
 * never immediate and toJson returns the payload as stored. Whether it is sampled depends on the
 * trace name.
 */
package com.bytedance.trace.json;

import com.bytedance.apm.config.AppTraceConfig;
import com.bytedance.apm.data.LogData;

import org.json.JSONObject;

public class TracingTask implements LogData {
    private final String group;
    private final JSONObject payload;
    private final boolean sampled;
    private final String traceName;

    @Override
    public String getType() {
        return "tracing";
    }

    @Override
    public boolean isImmediate() {
        return false;
    }

    public TracingTask(JSONObject payload, String traceName, boolean sampled, String group) {
        this.payload = payload;
        this.traceName = traceName;
        this.sampled = sampled;
        this.group = group;
    }

    @Override
    public JSONObject toJson() {
        return this.payload;
    }

    @Override
    public boolean isSampled(JSONObject json) {
        boolean result = false;
        // The app_launch_trace name skips the rate manager and is decided only by the start_trace
        // switch in AppTraceConfig.
        if ("app_launch_trace".equals(this.traceName)) {
            return AppTraceConfig.isEnabled("start_trace");
        }
        // Any nonzero rate from TraceRateManager, given the sampled flag and name, counts as
        // sampled; the json argument is not consulted.
        if (TraceRateManager.getInstance().getSampleRate(this.sampled, this.traceName) != 0) {
            result = true;
        }
        return result;
    }

    @Override
    public String getGroup() {
        return this.group;
    }
}
