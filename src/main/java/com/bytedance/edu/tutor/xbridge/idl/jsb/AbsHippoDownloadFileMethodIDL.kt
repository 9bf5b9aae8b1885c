/*
 * Declares the shape of the "hippoDownloadFile" call: an abstract class fixes its name and PRIVATE
 * access and binds a parameter model of url, name and format to a result model of code and msg.
 * Concrete subclasses supply the behavior and fill in the result.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.b_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsHippoDownloadFileMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsHippoDownloadFileMethodIDL.HippoDownloadFileParamModel, AbsHippoDownloadFileMethodIDL.HippoDownloadFileResultModel>() {
    /**
     * Its arrays repeat the parameter keys and then the result keys declared below, in the same
     * order.
     */
    @c_2(a= arrayOf("url", "name", "format"),b = arrayOf("code", "msg"))
    override val name: String = "hippoDownloadFile"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    companion object{
        val extensionMetaInfo: Map<String, Any> = mapOf(Pair("TicketID", "33769"))
    }

    @e
    interface HippoDownloadFileParamModel : XBaseParamModel {
        @get:d(a = true, b = "url", f = true)
        val url: String
        @get:d(a = true, b = "name", f = true)
        val name: String
        @get:d(a = true, b = "format", e = true, f = true)
        @get:b_2(a = [1, 2, 3])
        val format: Number

        companion object
    }

    @f
    interface HippoDownloadFileResultModel : XBaseResultModel {
        /**
         * As a Number, a stored 1.0 is not equal to the literal 1 under ==, so compare
         * code.toInt() instead.
         */
        @get:d(a = true, b = "code", e = true, f = true)
        @set:d(a = true, b = "code", f = false, e = true)
        @set:b_2(a = [1, 0, -1, -2])
        @get:b_2(a = [1, 0, -1, -2])
        var code: Number

        /**
         * Nullable on both accessors, unlike code.
         */
        @get:d(a = false, b = "msg", f = true)
        @set:d(a = false, b = "msg", f = false)
        var msg: String?

        companion object
    }
}
