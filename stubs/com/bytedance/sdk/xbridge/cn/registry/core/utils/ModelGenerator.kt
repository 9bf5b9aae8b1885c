// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): creates an empty result model for a method to fill.
package com.bytedance.sdk.xbridge.cn.registry.core.utils

import com.bytedance.sdk.xbridge.cn.registry.core.XModels
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseModel

object ModelGenerator {
    fun <T : XBaseModel> genModel(clazz: Class<T>): T = XModels.create(clazz)
}
