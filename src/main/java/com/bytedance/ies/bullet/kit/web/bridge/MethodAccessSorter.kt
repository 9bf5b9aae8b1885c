/*
 * Records each bridge method name in the WebKitContext list for its access level, skipping names
 * found in the exclusion lists. PUBLIC names go to publicMethods unless listed in publicNames, and
 * PROTECT names go to protectedMethods unless listed in protectNames. PRIVATE and any other level
 * are never recorded.
 */
package com.bytedance.ies.bullet.kit.web.bridge

import com.bytedance.ies.bullet.kit.web.WebKitContext
import com.bytedance.ies.bullet.service.base.bridge.BridgeProtocol
import com.bytedance.ies.bullet.service.base.bridge.IBridgeMethod

internal class MethodAccessSorter(
    private val target: WebKitContext?,
    private val publicNames: List<String>,
    private val protectNames: List<String>
) : Function2<String, BridgeProtocol, Unit> {
    override fun invoke(p1: String, p2: BridgeProtocol) {
        registerMethod(p1, p2)
    }

    fun registerMethod(methodName: String, iBridge: BridgeProtocol) {
        when (iBridge.access) {
            IBridgeMethod.Access.PUBLIC -> {
                val result = target?.publicMethods
                // For example, a PUBLIC "share" is skipped when publicNames contains "share", and
                // a null target records nothing.
                if (!publicNames.contains(methodName))
                    result
                else
                    null
            }
            IBridgeMethod.Access.PROTECT -> {
                val result = target?.protectedMethods
                if (!protectNames.contains(methodName))
                    result
                else
                    null
            }
            IBridgeMethod.Access.PRIVATE -> null
            else -> null
        }?.add(methodName)
    }
}
