/*
 * Declares the shape of the "hippoShare" call: an abstract class fixes its name and PRIVATE access
 * and pairs a three-field parameter model with a result model that adds no members. Only the
 * parameters carry data, so a subclass acts on them and returns no result fields of its own.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsHippoShareMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsHippoShareMethodIDL.HippoShareParamModel, AbsHippoShareMethodIDL.HippoShareResultModel>() {
    @c_2(a= arrayOf("type", "content", "text"))
    override val name: String = "hippoShare"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    companion object{
        val extensionMetaInfo: Map<String, Any> = mapOf(Pair("TicketID", "34596"))
    }

    @e
    interface HippoShareParamModel : XBaseParamModel {
        @get:d(a = true, b = "type", f = true)
        val type: String
        @get:d(a = true, b = "content", f = true)
        val content: String
        /**
         * text is the only nullable parameter; type and content must come back non-null.
         */
        @get:d(a = false, b = "text", f = true)
        val text: String?
    }

    @f
    interface HippoShareResultModel : XBaseResultModel
}
