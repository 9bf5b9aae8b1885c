/*
 * Converts JSON strings to objects or typed lists, and objects back to JSON strings.
 */
package com.bytedance.ies.stark.framework.service.json

import com.bytedance.ies.stark.framework.service.IAutoService

/**
 * Json解析服务，用于序列化、反序列化
 */
interface IJsonService : IAutoService {

    fun <T> fromJson(str: String, clazz: Class<T>): T?

    fun <T> toList(str: String, clazz: Class<T>): List<T>?

    fun toJson(obj: Any): String?
}
