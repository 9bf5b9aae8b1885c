/*
 * Declares the shape of a call named "getVolume": an abstract class fixes that name and a PRIVATE
 * access level and takes its two model interfaces as type arguments. The parameter model adds
 * nothing to XBaseParamModel, and the result model exposes one read-write numeric volume for a
 * concrete subclass to set.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsGetVolumeMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsGetVolumeMethodIDL.GetVolumeParamModel, AbsGetVolumeMethodIDL.GetVolumeResultModel>() {
    @c_2(a = arrayOf(""), b = arrayOf("volume"))
    override val name: String = "getVolume"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    companion object{
        val extensionMetaInfo: Map<String, Any> = mapOf(Pair("TicketID", "36508"))
    }

    @e
    interface GetVolumeParamModel : XBaseParamModel

    @f
    interface GetVolumeResultModel : XBaseResultModel {
        @get:d(a = true, b = "volume", f = true)
        @set:d(a = true, b = "volume", f = false)
        var volume: Number
    }
}
