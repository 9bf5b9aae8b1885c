// Stand-in for the app-market launcher (com.bytedance.ug.sdk.market): plain; the deep-link stand-in opens no market.
package com.bytedance.ug.sdk.market;

import com.bytedance.ug.sdk.deeplink.market.MarketOpenListener;

public class MarketLauncher implements MarketOpenListener {
}
