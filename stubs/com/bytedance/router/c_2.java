// Stand-in for the maker's page router (com.bytedance.router): the short-named route intent, the same route as
// RouteIntent under its short field names (a url, b intent, d uri, e origin url, j request code).
package com.bytedance.router;

import android.content.Intent;
import android.net.Uri;

public class c_2 extends RouteIntent {
    public final String a;
    public final Intent b;
    public final Uri d;
    public final String e;
    public final int j;

    public c_2(String url, Intent intent, int requestCode) {
        super(url, intent, requestCode);
        a = url;
        b = intent;
        d = getUri();
        e = url;
        j = requestCode;
    }
}
