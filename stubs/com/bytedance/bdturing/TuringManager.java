// Stand-in for the captcha SDK (com.bytedance.bdturing): keeps its configuration. The maker's captcha page cannot be
// shown here, so every verification is reported failed with the challenge code.
package com.bytedance.bdturing;

import android.app.Activity;

import com.bytedance.bdturing.verify.query.VerifyQuery;

import org.json.JSONObject;

public class TuringManager {
    private static final TuringManager INSTANCE = new TuringManager();
    private BdTuringConfig config;

    public static TuringManager getInstance() {
        return INSTANCE;
    }

    public TuringManager init(BdTuringConfig config) {
        this.config = config;
        return this;
    }

    public BdTuringConfig getConfig() {
        return config;
    }

    public void showVerifyDialog(Activity activity, VerifyQuery query, BdTuringCallback callback) {
        if (callback != null) {
            callback.onFailure(config == null ? 0 : config.challengeCode, null);
        }
    }
}
