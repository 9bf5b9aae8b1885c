// Stand-in for the captcha SDK (com.bytedance.bdturing.loginverify): how the app tells it the sign-in's result.
package com.bytedance.bdturing.loginverify;

public interface LoginVerifyCallback {
    void onLoginSuccess(String token);

    void onLoginResult(int result, Object extra);
}
