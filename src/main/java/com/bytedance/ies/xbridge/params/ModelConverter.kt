/*
 * Turns bridge call parameters held as JSON into plain value maps and into dynamic proxies of
 * XBaseModel interfaces, and turns such models back into JSON. Each entry point first runs
 * applyDefaults, which writes missing defaults into the caller's JSONObject and then calls
 * validateParams, which throws ParamException on a missing required key, a wrong type or a value
 * outside its enumerated options. convertValue then decides for each value whether it becomes a
 * nested proxy, a GkFSChunkStorageInfo wrapper, null or the raw value, and it recurses through
 * createModelProxy for nested models. Specs are looked up in the ChunkBlockIndexingInfo passed
 * along every call.
 */
package com.bytedance.ies.xbridge.params

import com.bytedance.ies.xbridge.BitmapResult
import com.bytedance.ies.xbridge.ChunkBlockIndexingInfo
import com.bytedance.ies.xbridge.ImageSpecBuilder
import com.bytedance.ies.xbridge.annotation.DefaultType
import com.bytedance.ies.xbridge.exception.ParamException
import com.bytedance.ies.xbridge.model.idl.XBaseModel
import com.bytedance.ies.xbridge.util.GkFSChunkStorageInfo
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import org.json.JSONArray
import org.json.JSONObject

object ModelConverter {
    /**
     * convert jsb params (json format) to java model instance
     */
    fun convertParams(params: JSONObject, clazz: ChunkBlockIndexingInfo): Map<String, Any?>? {
        // Returns null when no parameter spec exists. Otherwise params has been filled with
        // defaults and validated before any value is converted, and a ParamException escapes to
        // the caller.
        val clazzSpec = applyDefaults(clazz.paramSpec, params) ?: return null
        // Every key of params is converted, including keys the spec does not declare. Those keys
        // get a null spec, so a nested object or array under such a key is wrapped by
        // GkFSChunkStorageInfo instead of becoming a proxy.
        return params.mapValues { convertValue(it.second, clazzSpec.params[it.first], clazz) }
    }

    // Maps every key of the json object to the result of the transform applied to (key, value)
    private fun <R> JSONObject.mapValues(transform: (Pair<String, Any?>) -> R): Map<String, R> {
        val map = HashMap<String, R>()
        // opt returns the raw stored value, so an explicit JSON null arrives as JSONObject.NULL
        // rather than null.
        keys().forEach { map[it] = transform(it to opt(it)) }
        return map
    }

    fun createModelProxy(modelClass: Class<out XBaseModel>?, obj: JSONObject, clazz: ChunkBlockIndexingInfo): Any? {
        if (modelClass == null) return null
        // Defaults are written into obj and validation runs once, when the proxy is created. A
        // model class without a registered spec yields null rather than a proxy.
        val spec = applyDefaults(clazz.models[modelClass], obj) ?: return null
        return Proxy.newProxyInstance(modelClass.classLoader, arrayOf(modelClass), object : InvocationHandler {
            override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
                // toJSON is answered by rebuilding JSON from the spec instead of going through the
                // per-field lookup below.
                if (method.name == "toJSON") {
                    return convertJsonObject(obj, clazz.models[modelClass], clazz)
                }
                val field = spec.methods[method]
                // Values are read from obj on each call and not cached, so every getter call
                // converts again and a nested proxy is rebuilt each time.
                val value = obj.opt(field?.paramName)
                return convertValue(value, field, clazz)
            }
        })
    }

    /**
     * Picks the default by declared value type. A Number takes the double, long or int default as
     * the spec's default type says, and any other default type falls back to intValue. Both the
     * primitive and the boxed Boolean class take boolValue, and every other type takes
     * stringValue.
     */
    private fun defaultValue(type: Class<*>, def: ImageSpecBuilder): Any? {
        val isNumber = type == Number::class.java
        val isBoolean = type == Boolean::class.java || type == java.lang.Boolean::class.java
        return when {
            isNumber -> {
                when (def.defaults.type) {
                    DefaultType.DOUBLE -> def.defaults.doubleValue
                    DefaultType.LONG -> def.defaults.longValue
                    DefaultType.INT -> def.defaults.intValue
                    else -> def.defaults.intValue
                }
            }
            isBoolean -> def.defaults.boolValue
            else -> def.defaults.stringValue
        }
    }

    fun convertValue(value: Any?, def: ImageSpecBuilder?, clazz: ChunkBlockIndexingInfo): Any? {
        return when {
            // The nested-model checks must come before the plain JSONArray and JSONObject
            // branches, which would otherwise catch these values. For example, a JSONObject whose
            // spec names a model class becomes a proxy of that class, while the same object with a
            // null spec or with XBaseModel.Default becomes a GkFSChunkStorageInfo.
            isNestedObject(value, def) -> {
                createModelProxy(def?.kClass?.java, value as JSONObject, clazz)
            }
            // Each array element is cast to JSONObject, so an array of nested models must hold
            // only objects.
            isNestedArray(value, def) -> {
                (value as JSONArray).mapArray { createModelProxy(def?.kClass?.java, it as JSONObject, clazz) }
            }
            value is JSONArray -> GkFSChunkStorageInfo.from(value)
            value is JSONObject -> GkFSChunkStorageInfo.from(value)
            // JSONObject.NULL is turned into a real null, and strings, numbers and booleans pass
            // through unchanged.
            value == JSONObject.NULL -> null
            else -> value
        }
    }

    private fun isNestedObject(value: Any?, def: ImageSpecBuilder?): Boolean {
        // XBaseModel.Default as kClass marks a field that is not a nested model.
        return value is JSONObject && def != null && def.kClass != XBaseModel.Default::class
    }

    private fun isNestedArray(value: Any?, def: ImageSpecBuilder?): Boolean {
        return value is JSONArray && def != null && def.kClass != XBaseModel.Default::class
    }

    private fun applyDefaults(spec: BitmapResult?, obj: JSONObject): BitmapResult? {
        if (spec == null) return null
        // Only keys absent from obj get a default. A key present with an explicit JSON null holds
        // JSONObject.NULL, which is not null, so it is left as is. Defaults are put into the
        // caller's obj, so the change stays visible after return.
        spec.params.filter { obj.opt(it.key) == null && it.value.defaults.type != DefaultType.NONE }.forEach {
            obj.put(it.key, defaultValue(it.value.valueType, it.value))
        }
        // Validation runs after defaults, so a required key that has a default never fails the
        // missing check.
        validateParams(spec, obj)
        return spec
    }

    private fun validateParams(spec: BitmapResult, obj: JSONObject) {
        spec.params.forEach { it ->
            val value = obj.opt(it.key)
            // A required key fails both when it is absent and when it is set to JSON null.
            if (it.value.isRequired && (value == null || value == JSONObject.NULL)) {
                throw ParamException("${it.key} param is missing from input")
            }
            val valueType = it.value.valueType
            // Type checks let absence and JSON null through. A List must be a JSONArray and a Map
            // must be a JSONObject, and any other declared type is not checked.
            when {
                valueType == String::class.java -> {
                    if (value != null && value !is String && value != JSONObject.NULL) {
                        throw ParamException("${it.key} param has wrong declared type. except string,but ${value.javaClass}")
                    }
                }
                valueType == Number::class.java -> {
                    if (value != null && value !is Number && value != JSONObject.NULL) {
                        throw ParamException("${it.key} param has wrong declared type. except number,but ${value.javaClass}")
                    }
                }
                valueType == Boolean::class.java || valueType == java.lang.Boolean::class.java -> {
                    if (value != null && value !is Boolean && value != JSONObject.NULL) {
                        throw ParamException("${it.key} param has wrong declared type. except boolean,but ${value.javaClass}")
                    }
                }
                valueType == List::class.java -> {
                    if (value != null && value != JSONObject.NULL && value !is JSONArray) {
                        throw ParamException("${it.key} param has wrong declared type. except List ,but ${value.javaClass}")
                    }
                }
                valueType == Map::class.java -> {
                    if (value != null && value != JSONObject.NULL && value !is JSONObject) {
                        throw ParamException("${it.key} param has wrong declared type. except Map ,but ${value.javaClass}")
                    }
                }
            }
            if (value != null && it.value.isEnumerated) {
                when (it.value.valueType) {
                    String::class.java -> {
                        val enums = it.value.stringOptions
                        if (!enums.contains(value)) {
                            throw ParamException("${it.key} has wrong type.should be one of $enums but got $value")
                        }
                    }
                    Number::class.java -> {
                        val enums = it.value.intOptions
                        // The number is truncated by asInt before lookup, so 2.7 matches an int
                        // option of 2.
                        if (!enums.contains(value.asInt())) {
                            throw ParamException("${it.key} has wrong value.should be one of $enums but got $value")
                        }
                    }
                    Map::class.java -> {
                        val enums = it.value.stringOptions
                        // For a Map, each entry value must be in stringOptions when that list is
                        // non-empty, and otherwise in intOptions. With both lists empty, nothing
                        // is checked. mapValues is used only to visit the entries, and its result
                        // is dropped.
                        if (enums.isNotEmpty()) {
                            (value as JSONObject).mapValues { item ->
                                if (!enums.contains(item.second)) {
                                    throw ParamException("${it.key} has wrong value.should be one of $enums but got $value")
                                }
                            }
                        } else {
                            val enumInts = it.value.intOptions
                            if (enumInts.isNotEmpty()) {
                                (value as JSONObject).mapValues { item ->
                                    if (!enumInts.contains(item.second)) {
                                        throw ParamException("${it.key} has wrong value.should be one of $enumInts but got $value")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts through Number.toInt, which truncates toward zero, and reports null or a non-number
     * as a ParamException instead of a cast failure.
     */
    private fun Any?.asInt(): Int {
        return if (this is Number) {
            this.toInt()
        } else if (this == null) {
            throw ParamException("the key is null")
        } else {
            throw ParamException("the key is not a number")
        }
    }

    /**
     * convert a model's json back to a plain json object, filling in default values
     */
    fun convertJsonObject(obj: JSONObject, spec: BitmapResult?, clazz: ChunkBlockIndexingInfo): JSONObject? {
        // Returns null when the model has no spec.
        if (spec == null) return null
        val ret = spec.params.entries.associate {
            var valueObj = obj.opt(it.value.paramName)
            // A missing value that has a default is written into obj. valueObj stays null here, so
            // the default is picked up by the re-read in the last branch.
            if (valueObj == null && it.value.defaults.type != DefaultType.NONE) {
                val default = defaultValue(it.value.valueType, it.value)
                obj.put(it.value.paramName, default)
            }
            if (it.value.kClass != XBaseModel.Default::class && valueObj is JSONObject) {
                // A nested model's spec must be registered in clazz.models, because the !! throws
                // NullPointerException otherwise.
                val clazzSpec = clazz.models[it.value.kClass.java]!!
                valueObj = convertJsonObject(valueObj, clazzSpec, clazz)
            } else if (it.value.kClass != XBaseModel.Default::class && valueObj is JSONArray) {
                // Each array element is cast to JSONObject and converted with the spec of the
                // element's model class.
                val jsonArray = (valueObj as JSONArray).mapArray { v ->
                    val clazzSpec = clazz.models[it.value.kClass.java]!!
                    convertJsonObject(v as JSONObject, clazzSpec, clazz)
                }
                valueObj = jsonArray
            } else {
                valueObj = obj.opt(it.value.paramName)
            }
            // Output is keyed by the spec's key while input is read by paramName, so the two names
            // may differ.
            it.key to valueObj
        }
        return JSONObject(ret)

    }
}
