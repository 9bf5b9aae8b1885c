// Stand-in for the sign-in SDK (com.bytedance.sdk.account.utils): its digest helper, the MD5 of a string in lower-case hex, handed on to the app's own Md5Hex.
package com.bytedance.sdk.account.utils;

import com.bytedance.lynx.service.adapter.common.util.Md5Hex;

public class f {
    public static String a(String text) {
        return Md5Hex.INSTANCE.md5(text);
    }
}
