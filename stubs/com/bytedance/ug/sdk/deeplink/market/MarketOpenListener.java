// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink.market): the app-market opener it is given.
package com.bytedance.ug.sdk.deeplink.market;

public interface MarketOpenListener {
}
