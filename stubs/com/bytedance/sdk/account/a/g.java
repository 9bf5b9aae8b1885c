// Stand-in for the sign-in SDK (com.bytedance.sdk.account): account calls by path, such as "user_logout".
package com.bytedance.sdk.account.a;

import java.util.Map;

public interface g {
    void a(String path, Map<String, String> params, com.bytedance.sdk.account.b_2<com.bytedance.sdk.account.a.a.c_2> callback);
}
