/*
 * Adds to BridgeRegistry the dispatch of a named call with JSON parameters and a callback.
 */
package com.bytedance.ies.bullet.core.kit.bridge

import com.bytedance.ies.bullet.service.base.BridgeRegistry
import org.json.JSONObject

interface IBridge3Registry : BridgeRegistry {
    fun handle(name: String, params: JSONObject, callback: Callback)
}
