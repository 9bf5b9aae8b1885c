/*
 * Declares the x.getGeckoInfo bridge contract that GetGeckoInfoImpl fills in through handle. The
 * annotated getters and setters tie each property to the key named by keyPath, and the required
 * flags mark which keys must be present. The parameter interface is read-only. The result
 * interface has var properties that the implementation sets on a model built with createXModel.
 */
package com.bytedance.sdk.xbridge.cn.methods

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLMethodFields
import com.bytedance.sdk.xbridge.cn.registry.core.base.IDLMethodBase
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class GetGeckoInfoMethod : IDLMethodBase<GetGeckoInfoMethod.GetGeckoInfoParams, GetGeckoInfoMethod.GetGeckoInfoResult>() {

    @com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLParamModel
    interface GetGeckoInfoParams : XBaseParamModel {

        /**
         * Both parameters are required and non-null Strings, so handle can read them without null
         * checks.
         */
        @get:IDLField(required = true,
           keyPath = "accessKey",
           isGetter = true)
        val accessKey: String

        @get:IDLField(required = true,
           keyPath = "channel",
           isGetter = true)
        val channel: String

    }

    @com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLResultModel
    interface GetGeckoInfoResult : XBaseResultModel {

        /**
         * needUpdate is declared required but typed Boolean?. totalSize and version are optional,
         * so a result may carry only needUpdate.
         */
        @get:IDLField(required = true,
           keyPath = "needUpdate",
           isGetter = true)
        @set:IDLField(required = true,
           keyPath = "needUpdate",
           isGetter = false)
        var needUpdate: Boolean?

        @get:IDLField(required = false,
           keyPath = "totalSize",
           isGetter = true)
        @set:IDLField(required = false,
           keyPath = "totalSize",
           isGetter = false)
        var totalSize: Number?

        @get:IDLField(required = false,
           keyPath = "version",
           isGetter = true)
        @set:IDLField(required = false,
           keyPath = "version",
           isGetter = false)
        var version: String?

    }

    companion object {

        @JvmField
        val defaultParams: Map<String, Any> = mapOf(
            "IDLVersion" to "1001",
            "UID" to "6112433c589a830047ff07b9",
            "TicketID" to "16175"
        )
    }

    /**
     * The keys listed here match the keyPath values of the two model interfaces. If a field is
     * renamed, both places must change together.
     */
    @field:IDLMethodFields(params = ["accessKey", "channel"],
                results = ["needUpdate", "totalSize", "version"])
    override val name: String = "x.getGeckoInfo"

    /**
     * Access level PROTECT is fixed for this method and is not taken from the parameters.
     */
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PROTECT

}
