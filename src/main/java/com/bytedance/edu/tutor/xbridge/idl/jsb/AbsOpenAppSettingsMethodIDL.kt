/*
 * Declares the shape of the "openAppSettings" call: an abstract class fixes its name and PRIVATE
 * access, takes one numeric type parameter and returns a result model that adds no members.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsOpenAppSettingsMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsOpenAppSettingsMethodIDL.OpenAppSettingsParamModel, AbsOpenAppSettingsMethodIDL.OpenAppSettingsResultModel>() {
    @c_2(a= arrayOf("type"))
    override val name: String = "openAppSettings"
    /**
     * Override members stay open in Kotlin, so a subclass could still replace this access level.
     */
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    companion object{
        val extensionMetaInfo: Map<String, Any> = mapOf(Pair("TicketID", "38913"))
    }

    @e
    interface OpenAppSettingsParamModel : XBaseParamModel {
        /**
         * Declared non-null, so any implementation must return a Number here.
         */
        @get:d(a = false, b = "type", f = true)
        val type: Number
    }

    @f
    interface OpenAppSettingsResultModel : XBaseResultModel
}
