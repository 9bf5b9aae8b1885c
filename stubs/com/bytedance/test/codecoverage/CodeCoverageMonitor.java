// Stand-in for the maker's code coverage uploader (com.bytedance.test.codecoverage): plain; the periodic upload only logs that it started, nothing is sent.
package com.bytedance.test.codecoverage;

import android.content.Context;
import android.util.Log;

public class CodeCoverageMonitor {
    private final String deviceId;

    private CodeCoverageMonitor(String deviceId) {
        this.deviceId = deviceId;
    }

    public static CodeCoverageMonitor getInstance(Context context, String deviceId) {
        return new CodeCoverageMonitor(deviceId);
    }

    public void startPeriodicUpload() {
        Log.i("CodeCoverageMonitor", "periodic upload started for device " + deviceId);
    }
}
