// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): the factory form that creates an empty result model for a method to fill.
package com.bytedance.sdk.xbridge.cn.registry.core.factory

import com.bytedance.sdk.xbridge.cn.registry.core.XModels
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseModel
import kotlin.reflect.KClass

object ModelFactory {
    fun <T : XBaseModel> create(clazz: KClass<T>): T = XModels.create(clazz.java)

    /** The name some methods create their result model under. */
    fun <T : XBaseModel> createModel(clazz: KClass<T>): T = create(clazz)
}
