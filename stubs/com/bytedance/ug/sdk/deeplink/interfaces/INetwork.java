// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink.interfaces): the HTTP calls it makes through the app.
package com.bytedance.ug.sdk.deeplink.interfaces;

import com.bytedance.ug.sdk.deeplink.b.a;

import java.util.Map;

public interface INetwork {
    String post(String url, Map<String, String> headers, byte[] body, long timeout, boolean gzip, String contentType,
                boolean addCommonParams);

    String get(String url, Map<String, String> headers, boolean needCommonParams, long timeout);

    void fetchScheme(String url, String userAgent, int action, a callback);
}
