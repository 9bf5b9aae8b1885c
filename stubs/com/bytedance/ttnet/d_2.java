// Stand-in for the maker's network library (com.bytedance.ttnet): what the app hands the library about itself (its hosts, id, stored values and monitor events).
package com.bytedance.ttnet;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public interface d_2 {
    void a(String event, JSONObject data);

    boolean b();

    String[] c();

    int i();

    String f();

    void g();

    ArrayList<String> h();

    Map<String, String> j();

    String d();

    String e();

    void a(Context context, JSONObject data);

    void a(Context context, String event, String label, JSONObject data);

    void a(String shareCookieHosts);

    Context a();

    void a(Context context, Map<String, ?> values);

    String a(Context context, String key, String defaultValue);

    int a(Context context, String key, int defaultValue);

    /** Whether the Cronet kernel plugin is installed; no build here has it. */
    default boolean isCronetPluginInstall() {
        return false;
    }
}
