// Stand-in for the maker's URI security checks (com.bytedance.security.android.polaris): host and allow-list checks.
package com.bytedance.security.android.polaris;

import android.net.Uri;

import java.util.List;
import java.util.Locale;

public final class PolarisUri {
    private PolarisUri() {
    }

    /** The host the URI really reaches, lower-cased; null when it has none. */
    public static String getActualHost(Uri uri) {
        String host = uri == null ? null : uri.getHost();
        return host == null || host.isEmpty() ? null : host.toLowerCase(Locale.ROOT);
    }

    /** True when the host is one of the allowed hosts or a subdomain of one. */
    public static boolean isHostInAllowedList(String host, List<String> allowed) {
        if (host == null || allowed == null) {
            return false;
        }
        for (String item : allowed) {
            String name = item.toLowerCase(Locale.ROOT);
            if (host.equals(name) || host.endsWith("." + name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUriInAllowList(Uri uri, List<String> allowed) {
        return isHostInAllowedList(getActualHost(uri), allowed);
    }

    /** The same check for a URL given as text. */
    public static boolean isUriInAllowList(String url, List<String> allowed) {
        return url != null && isUriInAllowList(Uri.parse(url), allowed);
    }
}
