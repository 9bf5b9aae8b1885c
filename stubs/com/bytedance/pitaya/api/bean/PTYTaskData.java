// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api.bean): a task's input or output parameters.
package com.bytedance.pitaya.api.bean;

import org.json.JSONObject;

public class PTYTaskData {
    private final JSONObject params;

    public PTYTaskData(JSONObject params) {
        this.params = params;
    }

    public JSONObject getParams() {
        return params;
    }
}
