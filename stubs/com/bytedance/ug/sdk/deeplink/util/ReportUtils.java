// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink.util): its event reporter; it hands the market
// result to the app's depend as the event "zlink_open_market" and sends nothing itself.
package com.bytedance.ug.sdk.deeplink.util;

import com.bytedance.ug.sdk.deeplink.DeepLinkConfig;
import com.bytedance.ug.sdk.deeplink.IZlinkDepend;

import org.json.JSONObject;

public class ReportUtils {
    public static void report(JSONObject json) {
        IZlinkDepend depend = DeepLinkConfig.depend();
        if (depend != null) {
            depend.onEvent("zlink_open_market", json);
        }
    }
}
