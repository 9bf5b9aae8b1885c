// Stand-in for the maker's settings library (com.bytedance.news.common.settings): one settings update: the settings JSON the server sent and its token.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class e {
    /** The settings, key to value. */
    public JSONObject a;
    /** Tells one update from another: settings stores keep it to see whether they are behind. */
    public String c;

    public e(JSONObject settings, String token) {
        a = settings;
        c = token;
    }

    public JSONObject getSettingsJson() { return a; }
    public JSONObject getSettingsData() { return a; }
    public JSONObject getData() { return a; }
    public JSONObject getJson() { return a; }
    public JSONObject getAppSettings() { return a; }
    public JSONObject getJsonObject() { return a; }
    public String getToken() { return c; }
    public String getVersion() { return c; }

    public String getEtag() { return c; }
    public String getRaw() { return c; }
    public String getUpdateToken() { return c; }
}
