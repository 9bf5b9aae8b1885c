// Stand-in for the maker's page router (com.bytedance.router): the route being opened, as interceptors see it:
// its URL and the intent that will start its page.
package com.bytedance.router;

import android.content.Intent;
import android.net.Uri;

public class RouteIntent {
    private final String url;
    private final Intent intent;
    private final int requestCode;

    public RouteIntent(String url, Intent intent, int requestCode) {
        this.url = url;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    public String getUrl() {
        return url;
    }

    public Intent getIntent() {
        return intent;
    }

    public Uri getUri() {
        return url == null ? Uri.EMPTY : Uri.parse(url);
    }

    public String getHost() {
        return getUri().getHost();
    }

    public String getPath() {
        return getUri().getPath();
    }

    public boolean hasExtras() {
        return intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty();
    }

    public android.os.Bundle getExtras() {
        return intent == null ? null : intent.getExtras();
    }

    /** Integer.MIN_VALUE when the route was not opened for a result. */
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String toString() {
        return "RouteIntent{url=" + url + ", requestCode=" + requestCode + "}";
    }
}
