// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): creates an empty result model for a method to fill.
package com.bytedance.sdk.xbridge.cn.registry.core.utils

import com.bytedance.sdk.xbridge.cn.registry.core.XModels
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseModel
import kotlin.reflect.KClass

fun <T : XBaseModel> createModel(clazz: KClass<T>): T = XModels.create(clazz.java)

fun <T : XBaseModel> createXModel(clazz: KClass<T>): T = XModels.create(clazz.java)
