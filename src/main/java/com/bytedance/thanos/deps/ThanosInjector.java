/*
 * Reports a hot-update protection trigger by logging one info line and then sending the APM event
 * "thanos_update_err" with a JSON body whose err_code is "-222"; both parameters go unused.
 */
package com.bytedance.thanos.deps;

import android.content.Context;

import com.bytedance.apm.ApmReporter;
import com.ss.android.agilelogger.ALog;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class ThanosInjector {

    private static String tag = "ThanosInjector";

    public static void onHotUpdateProtectTriggered(Context context, File hotUpdateDir) {
        ALog.i(tag, "thanos update fix protect");
        HashMap errCodeJson = new HashMap();
        errCodeJson.put("err_code", "-222");
        ApmReporter.reportEvent("thanos_update_err", new JSONObject(errCodeJson), null, null);
    }
}
