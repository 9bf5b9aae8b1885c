/*
 * Declares the shape of the "openAsrPanel" call: an abstract class fixes its name and PRIVATE
 * access and binds a parameter model of two nullable texts, a non-null pause flag and a nullable
 * teaParams map to a result model of an errCode and a nullable reason.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsOpenAsrPanelMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsOpenAsrPanelMethodIDL.OpenAsrPanelParamModel, AbsOpenAsrPanelMethodIDL.OpenAsrPanelResultModel>() {
    @c_2(a= arrayOf("placeholder", "initialText", "canPause", "teaParams"),b = arrayOf("errCode", "reason"))
    override val name: String = "openAsrPanel"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    companion object{
        /**
         * One read-only map in the companion, shared by the class and its subclasses and read
         * without an instance.
         */
        val extensionMetaInfo: Map<String, Any> = mapOf(Pair("TicketID", "31179"))
    }

    @e
    interface OpenAsrPanelParamModel : XBaseParamModel {
        @get:d(a = false, b = "placeholder", f = true)
        val placeholder: String?
        @get:d(a = false, b = "initialText", f = true)
        val initialText: String?
        @get:d(a = true, b = "canPause", f = true)
        val canPause: Boolean
        /**
         * Values are typed Any, so readers must check or cast each entry, and the map itself may
         * be null.
         */
        @get:d(a = false, b = "teaParams", f = true)
        val teaParams: Map<String, Any>?
    }

    @f
    interface OpenAsrPanelResultModel : XBaseResultModel {
        @get:d(a = true, b = "errCode", f = true)
        @set:d(a = true, b = "errCode", f = false)
        var errCode: Number
        /**
         * Nullable on both accessors, while errCode above is a non-null Number.
         */
        @get:d(a = false, b = "reason", f = true)
        @set:d(a = false, b = "reason", f = false)
        var reason: String?
    }
}
