// Stand-in for the maker's settings library (com.bytedance.news.common.settings): what one settings fetch brought back.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class SettingsResponse {
    public boolean success;
    public e settingsData;
    public JSONObject vidInfo;
    public String ctxInfos;
}
