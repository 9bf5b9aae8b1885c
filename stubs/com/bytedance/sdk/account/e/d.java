// Stand-in for the sign-in SDK (com.bytedance.sdk.account): account calls by path. "user_logout" ends the session on
// the account client; any other path is unknown.
package com.bytedance.sdk.account.e;

import com.bytedance.sdk.account.a.a.c_2;
import com.bytedance.sdk.account.b_2;

import java.util.Map;

public class d implements com.bytedance.sdk.account.a.g {
    public static com.bytedance.sdk.account.a.g a() {
        return new d();
    }

    @Override
    public void a(String path, Map<String, String> params, b_2<c_2> callback) {
        if ("user_logout".equals(path)) {
            e.instance().a(false);
            callback.a(new c_2(null));
        } else {
            callback.a(new c_2("unknown call: " + path), -1);
        }
    }
}
