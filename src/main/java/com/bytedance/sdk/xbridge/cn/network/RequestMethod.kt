/*
 * Declares the contract of the x.request bridge method, exposed at PROTECT access. RequestParams
 * describes what the caller sends: url and method are required, addCommonParams is required but
 * declares a default, and every other key (body and its type, query params, header, thread,
 * prefetch, cookie, extra info, length and stream options) is optional. RequestResult describes
 * what comes back: codes, headers, a converted or raw response, a response type and a prefetch
 * status, none of them required. Subclasses handle the call, and buildResponse turns a prefetch
 * result into RequestResult.
 */
package com.bytedance.sdk.xbridge.cn.network

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.base.AbstractBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.BridgeField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.BridgeKeys
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.BridgeParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.BridgeResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.DefaultType
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.DefaultValue
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.EnumValues
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class RequestMethod : AbstractBridgeMethod<RequestMethod.RequestParams, RequestMethod.RequestResult>() {

    /**
     * These lists mirror the BridgeField keys in the models below: fourteen parameter keys and
     * seven result keys. header appears on both sides, once for request headers and once for
     * response headers.
     */
    @field:BridgeKeys(params = ["addCommonParams", "url", "method", "body",
        "bodyType", "params", "header", "useUIThread", "usePrefetch", "isCustomizedCookie",
        "extraInfo", "maxLength", "streamLoadType", "streamSessionId"], results = ["httpCode", "clientCode", "header",
        "response", "responseType", "rawResponse", "prefetchStatus"])
    override val name /*method*/: String = "x.request"
    override val access /*permission*/: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PROTECT

    /**
     * Declares only vals, so a handler reads the caller's parameters but never writes them back.
     */
    @BridgeParamModel
    interface RequestParams : XBaseParamModel {
        /**
         * Unlike url and method, this required key also declares a boolean default of true for
         * when the caller leaves it out.
         */
        @get:BridgeField(required = true, key = "addCommonParams", isGetter = true, defaultValue = DefaultValue(type = DefaultType.BOOL, boolValue = true))
        val addCommonParams: Boolean

        @get:BridgeField(required = true, key = "url", isGetter = true)
        val url: String

        @get:BridgeField(required = true, key = "method", isGetter = true)
        val method: String

        /**
         * Typed Any? so that more than one body shape can pass. bodyType below is limited by
         * EnumValues to arraybuffer or base64.
         */
        @get:BridgeField(required = false, key = "body", isGetter = true)
        val body: Any?

        @get:BridgeField(required = false, key = "bodyType", hasEnumValues = true, isGetter = true)
        @get:EnumValues(values = ["arraybuffer", "base64"])
        val bodyType: String?

        @get:BridgeField(required = false, key = "params", isGetter = true)
        val params: Map<String, Any>?

        @get:BridgeField(required = false, key = "header", isGetter = true)
        val header: Map<String, Any>?

        @get:BridgeField(required = false, key = "useUIThread", isGetter = true)
        val useUIThread: Boolean?

        @get:BridgeField(required = false, key = "usePrefetch", isGetter = true)
        val usePrefetch: Boolean?

        @get:BridgeField(required = false, key = "isCustomizedCookie", isGetter = true)
        val isCustomizedCookie: Boolean?

        @get:BridgeField(required = false, key = "extraInfo", isGetter = true)
        val extraInfo: Map<String, Any>?

        @get:BridgeField(required = false, key = "maxLength", isGetter = true)
        val maxLength: Number?

        @get:BridgeField(required = false, key = "streamLoadType", isGetter = true)
        val streamLoadType: Number?

        @get:BridgeField(required = false, key = "streamSessionId", isGetter = true)
        val streamSessionId: String?

        companion object {
        }
    }

    /**
     * Every field is nullable with required = false, so a handler sets only what it has.
     * responseType is limited to the same two values as bodyType.
     */
    @BridgeResultModel
    interface RequestResult : XBaseResultModel {
        /**
         * Kept separate from clientCode: buildResponse fills httpCode from the prefetch result's
         * httpStatus and clientCode from its errorCode.
         */
        @get:BridgeField(required = false, key = "httpCode", isGetter = true)
        @set:BridgeField(required = false, key = "httpCode", isGetter = false)
        var httpCode: Number?

        @get:BridgeField(required = false, key = "clientCode", isGetter = true)
        @set:BridgeField(required = false, key = "clientCode", isGetter = false)
        var clientCode: Number?

        @get:BridgeField(required = false, key = "header", isGetter = true)
        @set:BridgeField(required = false, key = "header", isGetter = false)
        var header: Map<String, Any>?

        @get:BridgeField(required = false, key = "response", isGetter = true)
        @set:BridgeField(required = false, key = "response", isGetter = false)
        var response: Any?

        @get:BridgeField(required = false, key = "rawResponse", isGetter = true)
        @set:BridgeField(required = false, key = "rawResponse", isGetter = false)
        var rawResponse: String?

        @get:BridgeField(required = false, key = "responseType", hasEnumValues = true, isGetter = true)
        @get:EnumValues(values = ["arraybuffer", "base64"])
        @set:BridgeField(required = false, key = "responseType", hasEnumValues = true, isGetter = false)
        @set:EnumValues(values = ["arraybuffer", "base64"])
        var responseType: String?

        @get:BridgeField(required = false, key = "prefetchStatus", isGetter = true)
        @set:BridgeField(required = false, key = "prefetchStatus", isGetter = false)
        var prefetchStatus: Number?

        companion object {
        }
    }

    companion object {

        /**
         * Fixed metadata entries of this method.
         */
        @JvmField
        val fixedParams: Map<String, Any> = mapOf(
            "TicketID" to "34610"
        )
    }
}
