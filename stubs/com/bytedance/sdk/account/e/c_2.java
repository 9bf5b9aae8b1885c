// Stand-in for the sign-in SDK (com.bytedance.sdk.account): the phone-number API. A code "sent" to a well-formed
// mainland mobile number (11 digits starting with 1) is accepted; signing in takes that number
// with a code of 4 to 6 digits and signs its owner in on the account client.
package com.bytedance.sdk.account.e;

import com.bytedance.sdk.account.a.a.d;
import com.bytedance.sdk.account.g.b.a.a_2;
import com.bytedance.sdk.account.g.b.a.b_2;

public class c_2 implements com.bytedance.sdk.account.a.f {
    public static com.bytedance.sdk.account.a.f a() {
        return new c_2();
    }

    static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    @Override
    public void a(String mobile, b_2 callback) {
        if (isMobile(mobile)) {
            callback.a(new d<>(new com.bytedance.sdk.account.g.a.e(null)));
        } else {
            callback.a(new d<>(new com.bytedance.sdk.account.g.a.e("请输入正确的手机号")), 1);
        }
    }

    @Override
    public void a(String mobile, String code, String captcha, a_2 callback) {
        if (!isMobile(mobile)) {
            callback.a(new d<>(new com.bytedance.sdk.account.g.a.d("请输入正确的手机号")), 1);
        } else if (code == null || !code.matches("\\d{4,6}")) {
            callback.a(new d<>(new com.bytedance.sdk.account.g.a.d("验证码错误")), 2);
        } else {
            e.instance().signIn(mobile);
            callback.a(new d<>(new com.bytedance.sdk.account.g.a.d(null)));
        }
    }
}
