/*
 * Declares the contract for the bridge method named "sse" as an abstract class whose two type
 * arguments to a_2 are a parameter interface and a result interface. The parameter side exposes
 * only getters, one per key. The result side exposes var properties that carry separate getter and
 * setter annotations. Because the class is abstract, only a concrete subclass can be created, and
 * every subclass shares the companion's metadata map.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.a.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsSseMethodIDL: a_2<AbsSseMethodIDL.SseParamModel, AbsSseMethodIDL.SseResultModel>() {
    @field:c_2(a = ["sseID", "url", "method", "params", "data", "header", "needCommonParams"], b = ["errCode", "reason", "httpCode", "header", "response"])
    override val name = "sse"
    /**
     * Every method declared in these files uses this same access level.
     */
    override val access = IDLXBridgeMethod.Access.PRIVATE

    @e()
    interface SseParamModel: XBaseParamModel {
        /**
         * In this interface, each getter marked a = true returns a non-null type and each marked a
         * = false returns a nullable one.
         */
        @d(a = true, b = "sseID", f = true)
        fun getSseID(): String
        @d(a = true, b = "url", f = true)
        fun getUrl(): String
        @d(a = true, b = "method", f = true)
        fun getMethod(): String
        /**
         * The map-typed values come back as Map<String, Any>, so nested values need casts. The two
         * timeout getters below use the snake_case keys step_timeout and total_timeout, while
         * their Kotlin names are camelCase.
         */
        @d(a = false, b = "params", f = true)
        fun getParams(): Map<String, Any>?
        @d(a = false, b = "data", f = true)
        fun getData(): Map<String, Any>?
        @d(a = false, b = "header", f = true)
        fun getHeader(): Map<String, Any>?
        @d(a = false, b = "needCommonParams", f = true)
        fun getNeedCommonParams(): Boolean?
        @d(a = false, b = "step_timeout", f = true)
        fun getStepTimeout(): Number?
        @d(a = false, b = "total_timeout", f = true)
        fun getTotalTimeout(): Number?
    }

    @f()
    interface SseResultModel: XBaseResultModel {
        /**
         * errCode is the only non-null result property. As a Number it may hold an Int, Long or
         * Double, and these are not equal under ==: for example, 0 and 0L differ. Compare after
         * toInt() or a similar conversion.
         */
        @get:d(a = true, b = "errCode", f = true)
        @set:d(a = true, b = "errCode", f = false)
        var errCode: Number
        /**
         * The result header is String?, unlike the Map-typed header parameter, so header data must
         * be turned into a string before it is set.
         */
        @get:d(a = false, b = "reason", f = true)
        @set:d(a = false, b = "reason", f = false)
        var reason: String?
        @get:d(a = false, b = "response", f = true)
        @set:d(a = false, b = "response", f = false)
        var response: String?
        @get:d(a = false, b = "header", f = true)
        @set:d(a = false, b = "header", f = false)
        var header: String?
        @get:d(a = false, b = "httpCode", f = true)
        @set:d(a = false, b = "httpCode", f = false)
        var httpCode: Number?
    }

    companion object {
        /**
         * Because this map lives in the companion object, it is built once per class and can be
         * read without an instance.
         */
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "30132"
        )
    }
}
