// Stand-in for the captcha SDK (com.bytedance.bdturing): how a verification's result is told back.
package com.bytedance.bdturing;

import org.json.JSONObject;

public interface BdTuringCallback {
    void onSuccess(int challengeCode, JSONObject jsonResponse);

    void onFailure(int challengeCode, JSONObject jsonResponse);
}
