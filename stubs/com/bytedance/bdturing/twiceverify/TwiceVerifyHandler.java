// Stand-in for the captcha SDK (com.bytedance.bdturing.twiceverify): the app's second verification step.
package com.bytedance.bdturing.twiceverify;

import android.app.Activity;

import java.util.HashMap;

public interface TwiceVerifyHandler {
    interface Callback {
    }

    void show(Activity activity, String requestId);

    void dismiss();

    String getUrl();

    String getHost();

    void onPreVerify(HashMap<String, String> map, Callback callback);

    void onPostVerify(HashMap<String, String> map, Callback callback);
}
