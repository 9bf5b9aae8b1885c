/*
 * Tags a JSON config with the OS family and, on HarmonyOS only, nests a "harmony" object holding
 * three system property values read through t.a.
 */
package com.ss.android.deviceregister.support;

import com.bytedance.bdinstall.util.t;
import com.ss.android.deviceregister.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class HarmonyInfoAppender {

    void appendHarmonyInfo(JSONObject configer) {
        boolean v = DeviceUtils.isHarmonyOs();
        try {
            // The "os" key is written for both families, before the early return taken on
            // non-Harmony devices.
            configer.put("os", v ? "Harmony" : "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!v) {
            return;
        }

        JSONObject harmony = new JSONObject();
        // A throw while reading properties leaves harmony partly filled, and it is still attached
        // below.
        try {
            harmony.put("os_api", t.a("hw_sc.build.os.apiversion"));
            harmony.put("os_version", t.a("hw_sc.build.platform.version"));
            harmony.put("release_type", t.a("hw_sc.build.os.releasetype"));
        } catch (Throwable ignore) {

        }
        try {
            configer.put("harmony", harmony);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
