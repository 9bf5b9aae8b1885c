// Stand-in for the maker's analytics SDK (com.bytedance.applog): the start configuration (app id, channel, branch, region, HTTP client, flags, platform params).
package com.bytedance.applog;

import com.bytedance.bdinstall.af;

import java.util.HashMap;
import java.util.Map;

public class m_2 {
    public final String appId;
    public final String channel;
    public String branch;
    public n_2 region;
    public af httpClient;
    public boolean autoStart;
    public boolean D;
    public final Map<String, Object> platformParams = new HashMap<>();
    public int updateVersionCode;

    public m_2(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void e(String branch) {
        this.branch = branch;
    }

    public void a(n_2 region) {
        this.region = region;
    }

    public void a(af httpClient) {
        this.httpClient = httpClient;
    }

    public void a(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void a(Map<String, Object> params) {
        platformParams.putAll(params);
    }

    public void b(int updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }
}
