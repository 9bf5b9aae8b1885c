/*
 * Implements MarketOpenListener by passing each openMarket call straight to
 * MarketUtils.openMarket, so store choice, launching and reporting all happen there with the same
 * context, package and callback.
 */
package com.bytedance.ug.sdk.market

import android.content.Context

import com.bytedance.frameworks.apm.trace.MethodCollector

import com.bytedance.ug.sdk.deeplink.api.MarketOpenListener
import com.bytedance.ug.sdk.deeplink.callback.DeeplinkCallback

class MarketLauncher : MarketOpenListener {
    override fun openMarket(context: Context, packageName: String, callback: DeeplinkCallback) {
        MethodCollector.i(28088)
        MarketUtils.openMarket(context, packageName, callback)
        MethodCollector.o(28088)
    }
}
