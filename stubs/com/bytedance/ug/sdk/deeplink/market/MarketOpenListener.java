// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink.market): the app-market opener it is given,
// the type the start-up registers it under; its method is in deeplink.api.MarketOpenListener.
package com.bytedance.ug.sdk.deeplink.market;

public interface MarketOpenListener {
}
