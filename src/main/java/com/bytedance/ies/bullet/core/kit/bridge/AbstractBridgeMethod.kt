/*
 * Base for bridge methods that keeps a context provider factory and, by default, reports private
 * access, disabled state and no main-thread requirement; release does nothing.
 */
package com.bytedance.ies.bullet.core.kit.bridge

import com.bytedance.ies.bullet.core.model.context.ContextProviderFactory
import com.bytedance.ies.bullet.service.base.bridge.IBridgeMethod

abstract class AbstractBridgeMethod(
    var contextProviderFactory: ContextProviderFactory
) : IBridgeMethod {

    /**
     * This class never reassigns it, so getAccess always returns PRIVATE.
     */
    private var access = IBridgeMethod.Access.PRIVATE

    private var enabled: Boolean = false

    override fun getAccess(): IBridgeMethod.Access {
        return access
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    open fun shouldRunOnMainThread(): Boolean = false

    override fun release() {
    }
}
