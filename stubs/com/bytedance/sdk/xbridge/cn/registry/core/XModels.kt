// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): model interfaces become proxies over a map of their keys.
package com.bytedance.sdk.xbridge.cn.registry.core

import com.bytedance.sdk.xbridge.cn.registry.core.annotation.BridgeField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.DefaultType
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLDefaultValue
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLParamField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ParamField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseModel
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

object XModels {

    /** A model of [clazz] over [values]; setters write into the same map. */
    @Suppress("UNCHECKED_CAST")
    fun <T> create(clazz: Class<T>, values: MutableMap<String, Any?> = LinkedHashMap()): T {
        return Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz)) { proxy, method, args ->
            when (method.name) {
                "convert" -> toPlain(values)
                "toJSON" -> toJsonValue(values)
                "toString" -> clazz.simpleName + values
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                else -> access(method, args, values)
            }
        } as T
    }

    /** The key a getter or setter stands for: its annotation's key, else its bean name. */
    fun keyOf(method: Method): String? {
        method.getAnnotation(d::class.java)?.let { if (it.b.isNotEmpty()) return it.b }
        method.getAnnotation(ParamField::class.java)?.let { if (it.keyPath.isNotEmpty()) return it.keyPath }
        method.getAnnotation(IDLField::class.java)?.let { f -> f.name.ifEmpty { f.keyPath }.let { if (it.isNotEmpty()) return it } }
        method.getAnnotation(IDLParamField::class.java)?.let { if (it.keyPath.isNotEmpty()) return it.keyPath }
        method.getAnnotation(BridgeField::class.java)?.let { if (it.key.isNotEmpty()) return it.key }
        val n = method.name
        val bare = when {
            n.startsWith("get") && n.length > 3 -> n.substring(3)
            n.startsWith("set") && n.length > 3 -> n.substring(3)
            n.startsWith("is") && n.length > 2 -> n.substring(2)
            else -> return null
        }
        return bare.replaceFirstChar { it.lowercaseChar() }
    }

    /** The keys that [clazz] marks as required and that [params] lacks. */
    fun missingRequired(clazz: Class<*>, params: Map<String, Any?>): List<String> =
        clazz.methods.mapNotNull { m ->
            val required = m.getAnnotation(d::class.java)?.a ?: m.getAnnotation(IDLField::class.java)?.required
                ?: m.getAnnotation(IDLParamField::class.java)?.required ?: m.getAnnotation(BridgeField::class.java)?.required
                ?: return@mapNotNull null
            val key = keyOf(m) ?: return@mapNotNull null
            if (required && m.parameterTypes.isEmpty() && params[key] == null && defaultOf(m) == null) key else null
        }

    private fun access(method: Method, args: Array<out Any?>?, values: MutableMap<String, Any?>): Any? {
        val key = keyOf(method) ?: return null
        if (!args.isNullOrEmpty()) {
            values[key] = args[0]
            return null
        }
        val raw = values[key] ?: defaultOf(method)
        return adapt(raw, method.genericReturnType) ?: primitiveZero(method.returnType)
    }

    private fun defaultOf(method: Method): Any? {
        (method.getAnnotation(IDLField::class.java)?.defaultValue ?: method.getAnnotation(IDLParamField::class.java)?.defaultValue
            ?: method.getAnnotation(ParamField::class.java)?.defaultValue ?: method.getAnnotation(BridgeField::class.java)?.defaultValue)
            ?.let { return idlDefault(it) }
        val g = method.getAnnotation(d::class.java)?.g ?: return null
        return when (g.a) {
            DefaultType.BOOL -> g.e
            DefaultType.INT -> g.d
            DefaultType.LONG -> g.f
            DefaultType.DOUBLE -> g.b
            DefaultType.STRING -> g.c
            DefaultType.NONE -> null
        }
    }

    private fun idlDefault(v: IDLDefaultValue): Any? = when (v.type) {
        DefaultType.BOOL -> v.boolValue
        DefaultType.INT -> v.intValue
        DefaultType.LONG -> v.longValue
        DefaultType.DOUBLE -> v.doubleValue
        DefaultType.STRING -> v.stringValue
        DefaultType.NONE -> null
    }

    private fun primitiveZero(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        java.lang.Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Double.TYPE -> 0.0
        java.lang.Float.TYPE -> 0f
        else -> null
    }

    /** Fits a value from the page to the type the model declares. */
    @Suppress("UNCHECKED_CAST")
    fun adapt(value: Any?, type: Type): Any? {
        if (value == null || value == JSONObject.NULL) return null
        val raw = (if (type is ParameterizedType) type.rawType else type) as? Class<*> ?: return value
        return when {
            value is JSONObject -> adapt(jsonToMap(value), type)
            value is JSONArray -> adapt(jsonToList(value), type)
            raw == Int::class.javaPrimitiveType || raw == Int::class.javaObjectType -> (value as? Number)?.toInt() ?: value.toString().toIntOrNull()
            raw == Long::class.javaPrimitiveType || raw == Long::class.javaObjectType -> (value as? Number)?.toLong() ?: value.toString().toLongOrNull()
            raw == Double::class.javaPrimitiveType || raw == Double::class.javaObjectType -> (value as? Number)?.toDouble() ?: value.toString().toDoubleOrNull()
            raw == Float::class.javaPrimitiveType || raw == Float::class.javaObjectType -> (value as? Number)?.toFloat() ?: value.toString().toFloatOrNull()
            raw == Boolean::class.javaPrimitiveType || raw == Boolean::class.javaObjectType -> value as? Boolean ?: value.toString().toBoolean()
            raw == String::class.java -> value.toString()
            raw.isInterface && XBaseModel::class.java.isAssignableFrom(raw) && value is Map<*, *> ->
                create(raw, LinkedHashMap(value as Map<String, Any?>))
            List::class.java.isAssignableFrom(raw) && value is List<*> && type is ParameterizedType -> {
                val element = type.actualTypeArguments[0].let { if (it is WildcardType) it.upperBounds[0] else it }
                value.map { adapt(it, element) }
            }
            else -> value
        }
    }

    fun jsonToMap(json: JSONObject): MutableMap<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        json.keys().forEach { k -> map[k] = plainOf(json.opt(k)) }
        return map
    }

    fun jsonToList(json: JSONArray): List<Any?> = (0 until json.length()).map { plainOf(json.opt(it)) }

    private fun plainOf(v: Any?): Any? = when (v) {
        is JSONObject -> jsonToMap(v)
        is JSONArray -> jsonToList(v)
        JSONObject.NULL -> null
        else -> v
    }

    /** Maps and lists all the way down, nested models converted. */
    fun toPlain(v: Any?): Any? = when (v) {
        is XBaseModel -> toPlain(v.convert())
        is Map<*, *> -> v.entries.associate { it.key.toString() to toPlain(it.value) }
        is Collection<*> -> v.map { toPlain(it) }
        is Array<*> -> v.map { toPlain(it) }
        else -> v
    }

    fun toJsonValue(v: Any?): Any? = when (val p = toPlain(v)) {
        is Map<*, *> -> JSONObject().also { o -> p.forEach { (k, x) -> o.put(k.toString(), toJsonValue(x) ?: JSONObject.NULL) } }
        is List<*> -> JSONArray().also { a -> p.forEach { a.put(toJsonValue(it) ?: JSONObject.NULL) } }
        else -> p
    }
}
