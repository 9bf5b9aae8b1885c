/*
 * Pre hook that runs the converter with the bridge output type as target, or Any when that type is
 * null. A missing converter or a null result falls back to at.b().
 */
package com.bytedance.ies.bullet.kit.web.bridge

import com.bytedance.ies.bullet.core.kit.bridge.IIDLGenericBridgeMethod
import kotlin.collections.at
import org.json.JSONObject

internal class ToJsonConverter(
    private val converter: ((Any, Class<*>) -> Any?)?,
    private val bridge: IIDLGenericBridgeMethod<JSONObject, JSONObject>
) : Function1<Any, Any> {
    override fun invoke(p1: Any): Any {
        return converter?.invoke(p1, bridge.getOutputType() ?: Any::class.java)
            ?: at.b()
    }
}
