// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink.b): told where a short link redirects, or why it failed.
package com.bytedance.ug.sdk.deeplink.b;

public interface a {
    void a(int code, String location);

    void a(Throwable throwable);
}
