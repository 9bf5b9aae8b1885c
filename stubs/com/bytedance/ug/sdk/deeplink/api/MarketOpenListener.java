// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink.api): the app-market opener it is given; it is also
// the listener type of the SDK's market package, under which the start-up registers it.
package com.bytedance.ug.sdk.deeplink.api;

import android.content.Context;

import com.bytedance.ug.sdk.deeplink.callback.DeeplinkCallback;

public interface MarketOpenListener extends com.bytedance.ug.sdk.deeplink.market.MarketOpenListener {
    void openMarket(Context context, String packageName, DeeplinkCallback callback);
}
