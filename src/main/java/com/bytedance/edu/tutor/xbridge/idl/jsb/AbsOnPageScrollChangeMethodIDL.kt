/*
 * Declares the shape of the "onPageScrollChange" call: an abstract class fixes its name and
 * PRIVATE access and binds a parameter model of scrollY, scrollX and isBottom to a result model
 * that adds no members. Only scrollY lacks a DefaultType entry in its annotation; scrollX and
 * isBottom each carry one.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.DefaultType
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsOnPageScrollChangeMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsOnPageScrollChangeMethodIDL.OnPageScrollChangeParamModel, AbsOnPageScrollChangeMethodIDL.OnPageScrollChangeResultModel>() {
    @c_2(a= arrayOf("scrollY", "scrollX", "isBottom"))
    override val name: String = "onPageScrollChange"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    companion object{
        val extensionMetaInfo: Map<String, Any> = mapOf(Pair("TicketID", "34272"))
    }

    @e
    interface OnPageScrollChangeParamModel : XBaseParamModel {
        @get:d(a = true, b = "scrollY", f = true)
        val scrollY: Number
        /**
         * Paired with DefaultType.INT and 0, yet the declared type stays Number, so callers
         * convert with toInt() rather than cast to Int, which throws if the value is a Double.
         */
        @get:d(a = false, b = "scrollX", f = true, g = a_2(a = DefaultType.INT, d = 0))
        val scrollX: Number
        @get:d(a = false, b = "isBottom", f = true, g = a_2(a = DefaultType.BOOL, e = false))
        val isBottom: Boolean
    }

    @f
    interface OnPageScrollChangeResultModel : XBaseResultModel
}
