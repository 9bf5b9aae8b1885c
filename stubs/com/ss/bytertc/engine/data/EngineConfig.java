// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): what an engine is created with.
package com.ss.bytertc.engine.data;

import android.content.Context;

import org.json.JSONObject;

public class EngineConfig {
    public String appID;
    public Context context;
    public JSONObject parameters;
}
