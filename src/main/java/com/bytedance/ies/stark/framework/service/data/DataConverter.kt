package com.bytedance.ies.stark.framework.service.data

import com.bytedance.ies.stark.framework.service.ServiceManager
import org.json.JSONObject

/**
 * 各容器数据转换类，按类名注册对应的Converter，用于JSONObject与各容器数据类型之间的转换及读写。
 *
 * Usage:
 * ```
 * // 注册，可放在Application、Provider类或其他初始化类中
 * DataConverter.registerConverter(object : IDataConvertService {
 *      override fun put(data: Any, key: String, value: Any) {
 *        ...
 *      }
 *      override fun get(data: Any, key: String): Any? {
 *        ...
 *      }
 *      override fun fromJSONObject(data: JSONObject): Any? {
 *        ...
 *      }
 *      override fun toJSONObject(data: Any): JSONObject? {
 *        ...
 *      }
 * }, className)
 * val data = JSONObject()
 *
 * // 赋值
 * DataConverter.put(data, "msg", "whatever")
 *
 * // 取值
 * DataConverter.get(data, "msg")
 *
 * // JSONObject() 对象转换
 * val result = DataConverter.fromJSONObject(data, className)
 *
 * // 转换为JSONObject
 * DataConverter.toJSONObject(data)
 * ```
 */
object DataConverter {

    /**
     * Register a [IDataConvertService] with specific [String]
     */
    fun registerConverter(converter: IDataConvertService, className: String) {
        // Converters are keyed by class name, and the lookups below use the runtime
        // data::class.java.name. Register under that exact name, such as Foo::class.java.name, or
        // the converter is never found.
        ServiceManager.registerService(IDataConvertService::class.java, converter, className)
    }

    /**
     * JSONObject to any object
     */
    fun fromJSONObject(data: JSONObject?, className: String): Any? {
        // A JSONObject target needs no converter, so data is returned as is, null included.
        return if (className == JSONObject::class.java.name) {
            data
        } else if (data != null) {
            // A null input or an unregistered className both give null.
            ServiceManager.getService(IDataConvertService::class.java, className)?.fromJSONObject(data)
        } else null
    }

    /**
     * Any object to JSONObject
     */
    fun toJSONObject(data: Any?): JSONObject? {
        return if (data is JSONObject) {
            data
        } else if (data != null) {
            // Lookup uses the exact runtime class, so a subclass of a registered type gets null.
            ServiceManager.getService(IDataConvertService::class.java, data::class.java.name)?.toJSONObject(data)
        } else null
    }

    /**
     * Put any [key] [String] with [value] [Any]
     */
    fun put(data: Any, key: String, value: Any) {
        if (data is JSONObject) {
            data.put(key, value)
        } else {
            // With no converter registered for this class, the put is silently dropped.
            ServiceManager.getService(IDataConvertService::class.java, data::class.java.name)?.put(data, key, value)
        }
    }

    /**
     * Get any [key] [String] from [data] [Any]
     */
    fun get(data: Any, key: String): Any? {
        return if (data is JSONObject) {
            // JSONObject.get throws JSONException for an absent key, whereas the converter branch
            // returns null when no converter exists.
            data.get(key)
        } else {
            ServiceManager.getService(IDataConvertService::class.java, data::class.java.name)?.get(data, key)
        }
    }
}
