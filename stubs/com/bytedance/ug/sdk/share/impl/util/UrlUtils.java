// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.impl.util): tells a web address from a local path.
package com.bytedance.ug.sdk.share.impl.util;

import android.webkit.URLUtil;

public class UrlUtils {
    public static boolean isUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
