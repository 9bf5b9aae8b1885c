// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): what the host tells bridge methods about the signed-in user, and its sign-in and sign-out.
package com.bytedance.sdk.xbridge.cn.runtime.depend;

import android.app.Activity;

import java.util.Map;

public interface IHostUserDepend {
    void login(Activity activity, ILoginStatusCallback loginStatusCallback, Map<String, String> extraInfo);

    void login(Activity activity, ILoginStatusCallback loginStatusCallback, Map<String, String> extra, LoginParamsExt params);

    String getAvatarURL();

    String getBoundPhone();

    String getNickname();

    String getSecUid();

    String getUniqueID();

    String getUserId();

    boolean hasLogin();

    void logout(Activity activity, ILogoutStatusCallback logoutStatusCallback, Map<String, String> extraInfo);

    UserModelExt getUserModelExt();

    /** Told how a sign-in ended. */
    interface ILoginStatusCallback {
    }

    /** Told how a sign-out ended. */
    interface ILogoutStatusCallback {
    }

    /** More sign-in options a page may give. */
    class LoginParamsExt {
    }

    /** More about the user than the getters above. */
    class UserModelExt {
    }
}
