/*
 * Declares a named bridge whose methods and nested sub-bridges are built by functions that take a
 * ContextProviderFactory, so each context can get its own lists.
 */
package com.bytedance.ies.bullet.core.kit.bridge

import com.bytedance.ies.bullet.core.model.context.ContextProviderFactory
import com.bytedance.ies.bullet.service.base.bridge.BridgeProtocol

interface BridgeDeclaration {
    /**
     * bridge name
     */
    val name: String

    /**
     * bridge method list
     */
    val bridgeMethods: (ContextProviderFactory) -> List<BridgeProtocol>

    /**
     * sub bridge
     */
    val subBridges: (ContextProviderFactory) -> List<BridgeDeclaration>
}
