/*
 * Offers one static entry point that signs in with an identity number and a code, but only in a
 * local app build, and reports the outcome as a toast.
 */
package com.bytedance.edu.tutor.login2;

import android.widget.Toast;

import com.bytedance.edu.tutor.account.AccountServiceImpl;
import com.bytedance.edu.tutor.account.SimpleCallback;
import com.bytedance.edu.tutor.appinfo.AppInfoService;
import com.bytedance.edu.tutor.tools.AppContext;
import com.bytedance.news.common.service.manager.ServiceManager2;

public class HippoLogin {
    public static String autoLogin(String identity_no, String code) {
        try {
            // Any non-local build returns an empty string at once and never starts a login.
            if (!ServiceManager2.getService(AppInfoService.class).isLocal()) {
                return "";
            }
            // The callback shows a long toast (duration 1 is Toast.LENGTH_LONG) reading "login
            // succeeded" or "login failed"; the returned "ok" only means no exception was thrown
            // while starting the request.
            new AccountServiceImpl().quickLoginWithCode(identity_no, code, new SimpleCallback() {
                @Override // com.bytedance.edu.tutor.account.SimpleCallback
                public void onReady() {
                    Toast.makeText(AppContext.getContext(), "登录成功", 1).show();
                }

                @Override // com.bytedance.edu.tutor.account.SimpleCallback
                public void onError(int i, String str) {
                    Toast.makeText(AppContext.getContext(), "登录失败", 1).show();
                }
            });
            return "ok";
        } catch (Exception e) {
            // Any exception, including one from the service lookup, becomes the return value as
            // its localized message, which may be null.
            return e.getLocalizedMessage();
        }
    }
}
