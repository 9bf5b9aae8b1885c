// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink.util): posts JSON through the INetwork the app
// registered. No server here answers the market deep-link call, so in runs the request fails and yields null.
package com.bytedance.ug.sdk.deeplink.util;

import com.bytedance.ug.sdk.deeplink.DeepLinkConfig;
import com.bytedance.ug.sdk.deeplink.interfaces.INetwork;

import org.json.JSONObject;

import java.util.Map;

public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();

    public static NetworkClient instance() {
        return INSTANCE;
    }

    /** The response body, or null when no network is registered or the call fails (its message goes into json). */
    public String request(String url, Map<String, String> headers, byte[] body, long timeout, JSONObject json) {
        INetwork network = DeepLinkConfig.service(INetwork.class);
        if (network == null) {
            JsonUtils.putSafe(json, "message", "no network");
            return null;
        }
        try {
            return network.post(url, headers, body, timeout, false, "application/json; charset=utf-8", true);
        } catch (Exception e) {
            JsonUtils.putSafe(json, "message", e.getMessage());
            return null;
        }
    }
}
