/*
 * Groups static methods that take an activity, a file, or a JSON object with a file; none of them
 * returns a value.
 */
package com.bytedance.crash.util;

import android.app.Activity;

import java.io.File;

import org.json.JSONObject;

public class CrashFileHelper {
    public static void attachFile(JSONObject data, File file) {
    }

    public static void handleActivity(Activity activity) {
    }

    public static void handleActivityStop(Activity activity) {
    }

    public static void handleFile(File file) {
    }
}
