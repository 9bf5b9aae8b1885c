// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): creates an empty model for a method to fill.
package com.bytedance.sdk.xbridge.cn.registry.core.c

import com.bytedance.sdk.xbridge.cn.registry.core.XModels
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseModel
import kotlin.reflect.KClass

object c_2 {
    @JvmStatic
    fun <T : XBaseModel> a(clazz: KClass<T>): T = XModels.create(clazz.java)
}
