/*
 * Sets the two views a bridge model offers: a map from convert, which may throw XBridgeException,
 * and a JSONObject from toJSON.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.model.idl

import androidx.annotation.Keep
import com.bytedance.sdk.xbridge.cn.registry.core.exception.XBridgeException
import org.json.JSONException
import org.json.JSONObject

@Keep
interface XBaseModel {
    @Keep
    @Throws(XBridgeException::class)
    fun convert(): Map<String, Any?>

    @Keep
    @Throws(JSONException::class)
    fun toJSON(): JSONObject;

    /**
     * A model with no fields: toJSON builds a new empty JSONObject on each call, and convert
     * returns an empty read-only map.
     */
    class EmptyXBaseModel: XBaseModel {
        override fun toJSON(): JSONObject {
            return JSONObject()
        }

        override fun convert(): Map<String, Any?> {
            return mapOf()
        }
    }
}
