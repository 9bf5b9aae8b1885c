// Stand-in for the maker's bridge framework's file helpers (com.bytedance.sdk.xbridge.cn.f.c): the file path behind a URI.
package com.bytedance.sdk.xbridge.cn.f.c;

import android.content.Context;
import android.net.Uri;

public final class d {
    private d() {
    }

    /** The path of a file URI or a plain path; null for any other URI. */
    public static String a(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        return null;
    }
}
