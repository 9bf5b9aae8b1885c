// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): creates an empty model for a method to fill.
package com.bytedance.sdk.xbridge.cn.registry.core.util

import com.bytedance.sdk.xbridge.cn.registry.core.XModels
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseModel
import kotlin.reflect.KClass

object ModelFactory {
    @JvmStatic
    fun <T : XBaseModel> create(clazz: Class<T>): T = XModels.create(clazz)

    fun <T : XBaseModel> createModel(clazz: KClass<T>): T = XModels.create(clazz.java)
}
