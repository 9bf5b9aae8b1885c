/*
 * Holds data either as a JSON string or as a key-value map. Each factory fills one form and leaves
 * the other at its default, which is a null json or an empty map.
 */
package com.bytedance.ies.lynx.lynx_adapter.wrapper

class LynxData {

    var json: String? = null

    var jsonFlag = false

    var map: Map<String, Any?> = mutableMapOf()

    companion object {
        fun fromMap(map: Map<String, Any?>): LynxData {
            return LynxData().apply {
                this.map = map
            }
        }

        fun fromJson(json: String): LynxData {
            return LynxData().apply {
                this.json = json
            }
        }
    }
}
