/*
 * Turns a JSON parameter object from a web call into typed values checked against a registered
 * ModelSpec. convertParams and createProxy first run fillDefaults, which writes declared defaults
 * into the caller's JSONObject and then validates it. Each path returns null when no spec is
 * found. createProxy wraps the JSON in a dynamic proxy of the model interface, and each getter
 * call converts its value through convertValue. Nested model objects become further proxies, and
 * toModelJson rebuilds a JSONObject shaped by the spec.
 */
package com.bytedance.sdk.xbridge.cn.platform.web

import com.bytedance.sdk.xbridge.cn.registry.core.ModelRegistry
import com.bytedance.sdk.xbridge.cn.registry.core.ModelSpec
import com.bytedance.sdk.xbridge.cn.registry.core.ParamInfo
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.DefaultType
import com.bytedance.sdk.xbridge.cn.registry.core.exception.ParamException
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseModel
import com.bytedance.sdk.xbridge.cn.utils.JsonConverter
import com.bytedance.sdk.xbridge.cn.utils.mapElements
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

object WebParamConverter2 {

    /**
     * Returns one entry per key present in params after defaults are filled, including keys the
     * spec does not declare.
     */
    fun convertParams(
        params: JSONObject,
        clazz: ModelRegistry
    ): Map<String, Any?>? {
        val spec = fillDefaults(clazz.spec, params) ?: return null
        return params.mapEntries { entry ->
            val info = spec.params[entry.first]
            convertValue(entry.second, info, clazz)
        }
    }

    fun createProxy(
        clazz: Class<out XBaseModel>?,
        params: JSONObject,
        registry: ModelRegistry
    ): Any? {
        if (clazz == null) {
            return null
        }
        val spec = fillDefaults(registry.modelSpecs[clazz], params) ?: return null
        // Values are not cached, so every getter call reads params again and builds fresh nested
        // proxies or collections.
        return Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz), object : InvocationHandler {
            override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
                // Matched by name alone, so any interface method called toJSON returns the rebuilt
                // JSON instead of a field value.
                if (method.name == "toJSON") {
                    return toModelJson(params, registry.modelSpecs[clazz], registry)
                }
                // Getters are found by their Method object, and the JSON key is the ParamInfo
                // name, not the method name.
                val info = spec.methods[method]
                val value = params.opt(info?.name)
                return convertValue(value, info, registry)
            }
        })
    }

    /**
     * The order of branches matters, because the two model checks must run before the generic
     * JSONObject and JSONArray branches. A declared kType of XBaseModel.Untyped sends the value to
     * plain maps and lists through JsonConverter.
     */
    fun convertValue(value: Any?, info: ParamInfo?, registry: ModelRegistry): Any? = when {
        isObjectModel(value, info) -> {
            createProxy(info?.kType?.java as Class<out XBaseModel>?, value as JSONObject, registry)
        }
        isArrayModel(value, info) -> {
            (value as JSONArray).mapElements<Any>({ value -> createProxy(info?.kType?.java as Class<out XBaseModel>?, value as JSONObject, registry)})
        }
        value is JSONArray -> JsonConverter.convertJsonArray(value)
        value is JSONObject -> JsonConverter.convertJsonObject(value)
        // JSONObject.NULL, the JSON null, becomes Kotlin null, so getters never return the
        // sentinel.
        value == JSONObject.NULL -> null
        else -> value
    }

    // Checks required keys, declared types and allowed enum values of the input.
    private fun validateParams(spec: ModelSpec, params: JSONObject) {
        spec.params.forEach { (key, info) ->
            val param = params.opt(key)
            // A required key fails when it is absent or explicitly JSON null, and defaults filled
            // earlier count as present.
            if (info.required && (param == null || param == JSONObject.NULL)) {
                throw ParamException("${key} param is missing from input")
            }
            // The type checks let absent or null values pass, so only a present value of the wrong
            // kind throws. Declared types not listed here are not checked.
            when (info.javaType) {
                String::class.java -> {
                    if ((param !is String && param != null) && param != JSONObject.NULL) throw ParamException(
                        "${key} param has wrong declared type. except string,but ${param::class.java}"
                    )
                }
                Number::class.java -> {
                    if ((param !is Number && param != null) && param != JSONObject.NULL) throw ParamException(
                        "${key} param has wrong declared type. except number,but ${param::class.java}"
                    )
                }
                Boolean::class.javaObjectType, Boolean::class.java -> {
                    if ((param !is Boolean && param != null) && param != JSONObject.NULL) throw ParamException(
                        "${key} param has wrong declared type. except boolean,but ${param::class.java}"
                    )
                }
                List::class.java -> {
                    if ((param !is JSONArray && param != null) && param != JSONObject.NULL) throw ParamException(
                        "${key} param has wrong declared type. except List ,but ${param::class.java}"
                    )
                }
                Map::class.java -> {
                    if ((param !is JSONObject && param != null) && param != JSONObject.NULL) throw ParamException(
                        "${key} param has wrong declared type. except Map ,but ${param::class.java}"
                    )
                }
            }


            // Enum rules apply only to present, non-null values whose declared type is String,
            // Number or Map.
            if (param != null && param != JSONObject.NULL && info.hasEnum) {
                when (info.javaType) {
                    String::class.java -> {
                        val list = info.stringEnum
                        if (!list.contains(param)) throw ParamException("${key} has wrong type.should be one of ${list} but got ${param}")
                    }
                    Number::class.java -> {
                        val list = info.intEnum
                        // Numbers are truncated before the check, so 2.7 is compared as 2 against
                        // intEnum.
                        if (!list.contains(param.asInt())) throw ParamException("${key} has wrong value.should be one of ${list} but got ${param}")
                    }
                    // For maps, every value inside the object must be in the list, and stringEnum
                    // takes precedence over intEnum when both are set.
                    Map::class.java -> {
                        if (info.stringEnum.isNotEmpty()) {
                            val list = info.stringEnum
                            (param as JSONObject).mapEntries {
                                if (!list.contains(it.second)) throw ParamException("${key} has wrong value.should be one of ${list} but got ${param}")
                            }
                        } else if (info.intEnum.isNotEmpty()) {
                            val list = info.intEnum
                            (param as JSONObject).mapEntries {
                                if (!list.contains(it.second)) throw ParamException("${key} has wrong value.should be one of ${list} but got ${param}")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses Number.toInt, so fractions are dropped and out-of-range longs wrap.
     */
    private fun Any?.asInt(): Int = when (this) {
        is Number -> toInt()
        null -> throw ParamException("the key is null")
        else -> throw ParamException("the key is not a number")
    }

    /**
     * Also true when info is null, because a null kType is not equal to Untyped.
     */
    private fun isObjectModel(value: Any?, info: ParamInfo?) =
        value is JSONObject && info?.kType != XBaseModel.Untyped::class

    private fun isArrayModel(value: Any?, info: ParamInfo?) =
        value is JSONArray && info?.kType != XBaseModel.Untyped::class

    // Writes declared defaults for absent keys into params, then validates them.
    private fun fillDefaults(spec: ModelSpec?, params: JSONObject): ModelSpec? {
        if (spec == null) return null
        (spec.params as Map<String, ParamInfo>)
            .filter {
                // opt returns null only for a missing key, so an explicit JSON null is left as it
                // is and gets no default.
                params.opt(it.key) == null && it.value.defaultValue.defaultType != DefaultType.NONE
            }.forEach { (key, info) ->
                params.put(key, defaultValue(info.javaType, info))
            }
        // Validation runs after defaults are written, so a required key with a default passes, and
        // the default values themselves are checked against the enums.
        validateParams(spec, params)
        return spec
    }

    private fun defaultValue(clazz: Class<out Any>?, info: ParamInfo): Any? = when {
        // For Number, the default type picks the field, and any other default type falls back to
        // intValue. For example, DOUBLE gives doubleValue.
        clazz == Number::class.java -> when (info.defaultValue.defaultType) {
            DefaultType.DOUBLE -> info.defaultValue.doubleValue
            DefaultType.LONG -> info.defaultValue.longValue
            DefaultType.INT -> info.defaultValue.intValue
            else -> info.defaultValue.intValue
        }
        // Every declared type other than Number and Boolean takes the string default.
        clazz == Boolean::class.java || clazz == Boolean::class.javaObjectType -> info.defaultValue.booleanValue
        else -> info.defaultValue.stringValue
    }

    fun toModelJson(
        params: JSONObject,
        spec: ModelSpec?,
        registry: ModelRegistry
    ): JSONObject? {
        if (spec == null) return null
        // The output keys are the spec's map keys, and the values are read from params under each
        // ParamInfo name.
        val map: Map<String, Any?> = spec.params.mapValues { info ->
            val param = params.opt(info.value.name)
            if (param == null && info.value.defaultValue.defaultType != DefaultType.NONE) {
                params.put(info.value.name, defaultValue(info.value.javaType, info.value))
            }
            if (info.value.kType != XBaseModel.Untyped::class && param is JSONObject) {
                // The nested type must have a registered spec, or the !! throws. The recursion
                // also fills defaults inside the nested JSONObject.
                toModelJson(param, registry.modelSpecs[info.value.kType.java]!!, registry)
            } else if (info.value.kType != XBaseModel.Untyped::class && param is JSONArray) {
                // Each array element is assumed to be a JSONObject, and the cast fails for
                // primitive elements.
                param.mapElements { item ->
                    toModelJson(item as JSONObject, registry.modelSpecs[info.value.kType.java]!!, registry)
                }
            } else {
                params.opt(info.value.name)
            }
        }

        return JSONObject(map)
    }

    private fun <R> JSONObject.mapEntries(transform: (Pair<String, Any?>) -> R): Map<String, R> {
        val obj = this
        // A HashMap is used, so the key order of the JSON is not kept.
        val map = HashMap<String, R>()
        obj.keys().forEach {
            map.put(it, transform(Pair(it, obj.opt(it))))
        }
        return map
    }
}
