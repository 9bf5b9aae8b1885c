/*
 * Supplies the base provider with its method finders: reflective, legacy and custom lookup, each
 * built on the same providerFactory. Every call builds a new list of new finders.
 */
package com.bytedance.ies.bullet.base.bridge

import com.bytedance.ies.bullet.core.kit.service.BaseBridgeMethodProvider
import com.bytedance.ies.bullet.core.model.context.ContextProviderFactory
import com.bytedance.sdk.xbridge.cn.protocol.MethodFinder

open class BridgeMethodProvider(

) : BaseBridgeMethodProvider() {

    override fun createMethodFinders(providerFactory: ContextProviderFactory): List<MethodFinder> {
        return listOf(
            // bridge 2.0 方法查找
            ReflectiveBridgeMethodFinder(providerFactory),
            LegacyBridgeMethodFinder(providerFactory),
            CustomBridgeMethodFinder(providerFactory)
        )
    }
}
