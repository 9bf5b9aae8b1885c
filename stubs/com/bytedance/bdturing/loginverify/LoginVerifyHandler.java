// Stand-in for the captcha SDK (com.bytedance.bdturing.loginverify): asks the app to sign the user in.
package com.bytedance.bdturing.loginverify;

import android.app.Activity;

import org.json.JSONObject;

public interface LoginVerifyHandler {
    void gotoLoginWithParams(Activity activity, JSONObject eventParam, LoginVerifyCallback callBack);
}
