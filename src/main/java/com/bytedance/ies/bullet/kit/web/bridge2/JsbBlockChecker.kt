/*
 * Contract for deciding whether one bridge call to a given XBridge method is blocked. The answer
 * is a flag plus a message.
 */
package com.bytedance.ies.bullet.kit.web.bridge2

import com.bytedance.ies.bullet.core.model.context.ContextProviderFactory
import com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod

interface JsbBlockChecker {
    val name:String
    fun checkBlock(call: BridgeCall<*>, xBridgeMethod: IDLXBridgeMethod, contextProviderFactory: ContextProviderFactory): BlockJsbCallResult
}
