// Stand-in for the maker's common utility library (com.bytedance.common.utility): the string check, handed on to android.text.TextUtils.
package com.bytedance.common.utility;

import android.text.TextUtils;

public final class o {
    private o() {
    }

    /** Whether the text is null or empty. */
    public static boolean a(String text) {
        return TextUtils.isEmpty(text);
    }
}
