/*
 * Maps the access level of three kinds of bridge method onto the access enum of the sdk's
 * IDLXBridgeMethod, and maps a BridgeContext's platform type onto XBridgePlatformType. Each access
 * converter matches the four levels PUBLIC, PRIVATE, PROTECT and SECURE by name and returns null
 * for any other constant. The object holds no state, and each method is @JvmStatic so Java callers
 * can call it without going through INSTANCE.
 */
package com.bytedance.ies.bullet.base.bridge

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.service.base.bridge.IBridgeMethod
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.sdk.xbridge.cn.PlatformType
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.ies.xbridge.IDLXBridgeMethod as XIDLBridgeMethod

/**
 * 桥权限转换类
 */
object BridgeAccessConverter {

    @JvmStatic
    fun convertBridgeAccess(access: IBridgeMethod.Access): IDLXBridgeMethod.Access? {
        // The MethodCollector.i and MethodCollector.o calls with the same id bracket the mapping,
        // and the o call runs before the return.
        MethodCollector.i(49195)
        // Any source constant other than the four listed falls to else and yields null, so callers
        // must handle a null access.
        val result = when (access) {
            IBridgeMethod.Access.PUBLIC -> IDLXBridgeMethod.Access.PUBLIC
            IBridgeMethod.Access.PRIVATE -> IDLXBridgeMethod.Access.PRIVATE
            IBridgeMethod.Access.PROTECT -> IDLXBridgeMethod.Access.PROTECT
            IBridgeMethod.Access.SECURE -> IDLXBridgeMethod.Access.SECURE
            else -> null
        }
        MethodCollector.o(49195)
        return result
    }

    @JvmStatic
    fun convertXBridgeAccess(access: XBridgeMethod.Access): IDLXBridgeMethod.Access? {
        // Same mapping as convertBridgeAccess, but from XBridgeMethod.Access; for example,
        // XBridgeMethod.Access.SECURE becomes IDLXBridgeMethod.Access.SECURE.
        MethodCollector.i(49240)
        val result = when (access) {
            XBridgeMethod.Access.PUBLIC -> IDLXBridgeMethod.Access.PUBLIC
            XBridgeMethod.Access.PRIVATE -> IDLXBridgeMethod.Access.PRIVATE
            XBridgeMethod.Access.PROTECT -> IDLXBridgeMethod.Access.PROTECT
            XBridgeMethod.Access.SECURE -> IDLXBridgeMethod.Access.SECURE
            else -> null
        }
        MethodCollector.o(49240)
        return result
    }

    @JvmStatic
    fun convertIdlXBridgeAccess(access: XIDLBridgeMethod.Access): IDLXBridgeMethod.Access? {
        MethodCollector.i(49336)
        val result = when (access) {
            XIDLBridgeMethod.Access.PUBLIC -> IDLXBridgeMethod.Access.PUBLIC
            XIDLBridgeMethod.Access.PRIVATE -> IDLXBridgeMethod.Access.PRIVATE
            XIDLBridgeMethod.Access.PROTECT -> IDLXBridgeMethod.Access.PROTECT
            XIDLBridgeMethod.Access.SECURE -> IDLXBridgeMethod.Access.SECURE
            else -> null
        }
        MethodCollector.o(49336)
        return result
    }

    @JvmStatic
    fun toXBridgePlatformType(bridgeContext: BridgeContext): XBridgePlatformType {
        MethodCollector.i(49388)
        // Only LYNX and WEB map to a specific type, so PlatformType.WEB gives
        // XBridgePlatformType.WEB, and every other platform type falls back to ALL.
        val result = if (bridgeContext.platformType == PlatformType.LYNX) {
            XBridgePlatformType.LYNX
        } else if (bridgeContext.platformType == PlatformType.WEB) {
            XBridgePlatformType.WEB
        } else {
            XBridgePlatformType.ALL
        }
        MethodCollector.o(49388)
        return result
    }
}
