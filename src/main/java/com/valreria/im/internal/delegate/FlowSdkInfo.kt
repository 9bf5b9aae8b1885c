/*
 * Reads the current user id and login state from the host accountProvider, which is captured once
 * at initialization. Each read queries the provider again, so values reflect changes made
 * afterwards. HttpApiDelegate samples both values before and after each request.
 */
package com.valreria.im.internal.delegate

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.im.FlowSdk
import com.valreria.im.depend.SdkInfo

// 代理类从上层获取内容
public object FlowSdkInfo : SdkInfo {
    private val delegate: SdkInfo

    init {
        MethodCollector.i(51142)
        delegate = FlowSdk.getDependencies().accountProvider
        MethodCollector.o(51142)
    }

    override val userId: String get() {
        MethodCollector.i(51212)
        val infoText = delegate.userId
        MethodCollector.o(51212)
        return infoText
    }

    override fun isLoggedIn(): Boolean {
        MethodCollector.i(51314)
        val isInfoEnabled = delegate.isLoggedIn()
        MethodCollector.o(51314)
        return isInfoEnabled
    }
}
