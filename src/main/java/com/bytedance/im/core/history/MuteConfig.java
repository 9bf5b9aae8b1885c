/*
 * Gson-mapped mute settings whose mute_wl key fills muteWl; the constructor starts muteWl as an
 * empty MuteWhiteList.
 */
package com.bytedance.im.core.history;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.google.gson.annotations.SerializedName;

public class MuteConfig {

    @SerializedName("mute_wl")
    public MuteWhiteList muteWl;

    public MuteConfig(){
        MethodCollector.i(27074);
        muteWl = new MuteWhiteList();
        MethodCollector.o(27074);
    }
}
