/*
 * Converts web bridge payloads held as org.json JSONObject into parameter maps, and turns result
 * maps back into JSONObject. Class-based decoding first checks the ModelRegistry cache and hands
 * cached entries to WebParamConverter2. Otherwise it finds the method's parameter model class and
 * reflects over its XBridgeParamField-annotated methods: absent keys that have defaults are
 * written into the incoming JSONObject, and then required, type and enum checks throw
 * ParamException. Each entry is then converted, with nested model objects becoming dynamic proxies
 * that read lazily from their own JSONObject. Because defaults are written in place, the caller's
 * JSONObject is modified by decoding.
 */
package com.bytedance.sdk.xbridge.cn.platform.web

import com.bytedance.sdk.xbridge.cn.BridgeRegistry
import com.bytedance.sdk.xbridge.cn.protocol.ParamConverter
import com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.InternalRegistry
import com.bytedance.sdk.xbridge.cn.registry.core.ModelRegistry
import com.bytedance.sdk.xbridge.cn.registry.core.exception.ParamException
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.DefaultType
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.XBridgeStringEnum
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.XBridgeParamField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.XBridgeIntEnum
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseModel
import com.bytedance.sdk.xbridge.cn.utils.JsonArrayMapper
import com.bytedance.sdk.xbridge.cn.utils.JsonConverter
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class WebParamConverter : ParamConverter {

    override fun decodeParams(data: Any): Map<String, Any?> {
        // The input must be a JSONObject; any other type fails the cast with a ClassCastException.
        return flattenParams(data as JSONObject)
    }

    override fun decodeParamsByClass(params: Any, clazz: Class<out IDLXBridgeMethod>): Map<String, Any?>? {
        return toMapByClass(params as JSONObject, clazz)
    }

    override fun decodeParamsWithNamespace(params: Any, clazz: Class<out IDLXBridgeMethod>, nameSpace: String): Map<String, Any?>? {
        return parseParamsWithNamespace(params as JSONObject, clazz, nameSpace)
    }

    override fun encodeResult(params: Map<String, Any?>, clazz: Class<out IDLXBridgeMethod>, opt: BridgeCall<JSONObject>?): Any? {
        return extractParams(params, clazz, opt)
    }

    fun parseParamsWithNamespace(
        params: JSONObject,
        clazz: Class<out IDLXBridgeMethod>,
        nameSpace: String
    ): Map<String, Any?>? {
        // webcast 命名空间下过滤掉值为空的参数
        if (nameSpace == "webcast") {
            val keys = params.keys()
            val filteredJsonObject = JSONObject()
            while (keys.hasNext()) {
                val key = keys.next()
                // A key is dropped when opt returns null or its value prints as "null", which
                // covers JSONObject.NULL and also the string "null". For example,
                // {"a":null,"b":1,"c":"null"} becomes {"b":1}.
                if (!(params.opt(key) == null || params.opt(key).toString() == "null")) {
                    params.opt(key)?.let {
                        filteredJsonObject.put(key, it)
                    }

                }
            }
            // Only this branch works on a copy; the else branch passes the caller's object, so
            // defaults get written into it.
            return toMapByClass(filteredJsonObject, clazz)
        } else {
            return toMapByClass(params, clazz)
        }
    }

    fun toMapByClass(
        params: JSONObject,
        clazz: Class<out IDLXBridgeMethod>
    ): Map<String, Any?>? {
        // The cache is keyed by the bridge method class; a hit bypasses the reflection path below
        // entirely.
        val modelRegistry = ModelRegistry.internalRegistryCache()[clazz]
        if (modelRegistry != null) {
            return WebParamConverter2.convertParams(params, modelRegistry)
        } else {
            // InternalRegistry is searched before BridgeRegistry. If neither knows a model class,
            // the result is null rather than an error.
            val modelClass =
                InternalRegistry.findParamModelClass(clazz)
                    ?: BridgeRegistry.findParamModelClass(clazz)
            return modelClass?.let { convertByClass(params, it) }
        }
    }

    /**
     * 将扁平化的参数转换为特定类生成的 proxy，作为映射结果返回
     */
    private fun convertByClass(
        params: JSONObject,
        clazz: Class<out XBaseModel>
    ): Map<String, Any?>? {
        // With a non-null class, this either returns the method map or throws ParamException, so
        // the null exit is not reached from here. By this point, defaults for absent keys are
        // already in params.
        val declaredAnnotationMap = collectAnnotatedMethods(clazz, params) ?: return null
        // The result has one entry per key of params, including the defaults just added. Each
        // value is converted using the annotation declared for that key path.
        return mapEntries(params) {
            val d = declaredAnnotationMap[it.first]?.second
            convertValue(it.second, d)
        }
    }

    /**
     * 将提供的扁平化字典根据XBaseModel生成的Class进行参数校验和默认值填充，并返回参数名到方法和注解的Map
     * @param source 原始来源字典
     */
    private fun collectAnnotatedMethods(
        clazz: Class<out XBaseModel>?,
        source: JSONObject
    ): HashMap<String, Pair<Method, XBridgeParamField>>? {
        // 获取对应类的所有方法
        val methods = clazz?.declaredMethods ?: return null
        // 准备返回的map
        val methodMap: HashMap<String, Pair<Method, XBridgeParamField>> =
            hashMapOf()
        // 遍历所有方法，将带有XBridgeParamField注解的方法和注解保存下来。
        methods.forEach {
            val annotation = it.getAnnotation(XBridgeParamField::class.java)
            if (annotation != null) {
                // Entries are keyed by keyPath, so if two methods share a key path, the one
                // iterated later replaces the earlier one.
                methodMap[annotation.keyPath()] = it to annotation
            }
        }
        //检查参数中缺失的参数，并处理设置了默认值的参数，如存在未设置默认值且必须的参数，后续校验时报错。
        methodMap.filterKeys { !source.has(it) && methodMap[it]!!.second.defaultValue().type() != DefaultType.NONE }
            .forEach{
                val key = it.key
                val value = methodMap[key]!!.second
                // The stored value's Java type follows the getter's return type, as chosen in
                // getDefaultValue.
                source.put(key, getDefaultValue(methodMap[key]!!.first, value))
            }
        //后续校验需要使用原始的source，因此此处不重新生成新的HashMap，默认值直接写入传入的JsonObject。
        validateParams(methodMap, source)
        return methodMap
    }

    /**
     * 校验参数类型等.
     * @param methodMap 从IDL Class 生成的方法和 XBridgeParamField 注解
     * @param source 用于校验的原始字典
     */
    private fun validateParams(
        methodMap: HashMap<String, Pair<Method, XBridgeParamField>>,
        source: JSONObject
    ) {
        // For each declared key, the checks run in order: required, then declared type, then enum
        // membership. The first failure throws and stops further checks.
        methodMap.forEach {
            val annotation = methodMap[it.key]!!.second
            val method = methodMap[it.key]!!.first
            val originalValue = source.opt(it.key)
            // A required key fails whether it is absent or explicitly JSON null.
            if (annotation.required() && (originalValue == null || originalValue == JSONObject.NULL)) {
                throw ParamException("${it.key} param is missing from input")
            }
            // Only return types exactly String, Number, Boolean, List or Map are checked here;
            // absent and null values pass, and any other return type is not type-checked.
            when (method.returnType) {
                String::class.java -> {
                    if (originalValue != null && originalValue !is String && originalValue != JSONObject.NULL) {
                        throw  ParamException("${it.key} param has wrong declared type. except string,but ${originalValue.javaClass}")
                    }
                }
                Number::class.java -> {
                    if (originalValue != null && originalValue !is Number && originalValue != JSONObject.NULL) {
                        throw  ParamException("${it.key} param has wrong declared type. except number,but ${originalValue.javaClass}")
                    }
                }
                Boolean::class.javaObjectType,
                Boolean::class.javaPrimitiveType -> {
                    if (originalValue != null && originalValue !is Boolean && originalValue != JSONObject.NULL) {
                        throw  ParamException("${it.key} param has wrong declared type. except boolean,but ${originalValue.javaClass}")
                    }
                }
                List::class.java -> {
                    if (originalValue != null && originalValue != JSONObject.NULL && originalValue !is JSONArray) {
                        throw  ParamException("${it.key} param has wrong declared type. except List ,but ${originalValue.javaClass}")
                    }
                }
                Map::class.java -> {
                    if (originalValue != null && originalValue != JSONObject.NULL && originalValue !is JSONObject) {
                        throw  ParamException("${it.key} param has wrong declared type. except Map ,but ${originalValue.javaClass}")
                    }
                }
            }
            // Enum checks apply only to values that are present and non-null, and only when the
            // annotation marks the field as an enum.
            if (originalValue != null && originalValue != JSONObject.NULL && annotation.isEnum()) {
                when (method.returnType) {
                    String::class.java -> {
                        val values = method.getAnnotation(XBridgeStringEnum::class.java).option()
                        if (!values.contains(originalValue)) {
                            throw ParamException("${it.key} has wrong type.should be one of ${values.contentToString()} but got $originalValue")
                        }
                    }
                    Number::class.java -> {
                        val values = method.getAnnotation(XBridgeIntEnum::class.java).option()
                        // The value is truncated to Int before comparing, so with options [1,2] an
                        // input of 2.9 becomes 2 and passes.
                        if (!values.contains(originalValue.toIntValue())) {
                            throw ParamException("${it.key} has wrong value.should be one of ${values.contentToString()} but got $originalValue")
                        }
                    }
                    // For a Map field, every value in the object must be an allowed option. A
                    // string-enum annotation takes precedence over an int-enum one, and a field
                    // with neither is not checked.
                    Map::class.java -> {
                        val stringVisibility = method.getAnnotation(XBridgeStringEnum::class.java)
                        if (stringVisibility != null) {
                            val values = stringVisibility.option()
                            (originalValue as JSONObject).mapEntries { item ->
                                if (!values.contains(item.second)) {
                                    throw ParamException("${it.key} has wrong value.should be one of ${values.contentToString()} but got $originalValue")
                                }
                            }
                        } else {
                            val numVisibility = method.getAnnotation(XBridgeIntEnum::class.java)
                            if (numVisibility != null) {
                                val values = numVisibility.option()
                                (originalValue as JSONObject).mapEntries { item ->
                                    if (!values.contains(item.second.toIntValue())) {
                                        throw ParamException("${it.key} has wrong value.should be one of ${values.contentToString()} but got $originalValue")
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
     * Numbers are narrowed with toInt(), so fractions are dropped; null and non-numbers raise
     * ParamException. For example, a Map value "x" checked against an int enum throws "the key is
     * not a number".
     */
    fun Any?.toIntValue(): Int {
        return if (this is Number) {
            toInt()
        } else if (this == null) {
            throw ParamException("the key is null")
        } else {
            throw ParamException("the key is not a number")
        }
    }

    /**
     * Visits every key through opt and collects the results into a HashMap, so the JSON key order
     * is not kept. The validation code calls it only to iterate and ignores the returned map.
     */
    private fun <T> JSONObject.mapEntries(transform: (Pair<String, Any?>) -> T): Map<String, T> {
        val keySet = this.keys()
        val jsonAsMap = hashMapOf<String, T>()
        while (keySet.hasNext()) {
            val nextKey = keySet.next()
            jsonAsMap[nextKey] = transform(nextKey to this.opt(nextKey))
        }
        return jsonAsMap
    }

    /**
     * Before the proxy exists, defaults are filled and validation runs against the same
     * jsonObject. The handler then keeps a reference to that object, so later changes to it show
     * through the proxy.
     */
    fun createProxy(clazz: Class<out XBaseModel>?, jsonObject: JSONObject): Any? {
        clazz ?: return null
        collectAnnotatedMethods(clazz, jsonObject) ?: return null
        return Proxy.newProxyInstance(
            clazz.classLoader,
            arrayOf(clazz),
            (object : InvocationHandler {
                override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
                    // toJSON is matched by name alone, whatever its parameters. It rebuilds JSON
                    // from the current jsonObject on each call.
                    return if (method.name == "toJSON") {
                        toJsonObject(clazz, jsonObject)
                    } else {
                        val annotation = method.getAnnotation(XBridgeParamField::class.java)
                        val originalValue = jsonObject.opt(annotation!!.keyPath())
                        // Values are converted again on every getter call, so a nested model
                        // getter returns a new proxy each time.
                        return convertValue(originalValue, annotation)
                    }
                }
            })
        )
    }

    /**
     * The branch order matters. JSON objects and arrays whose annotation names a nested model
     * other than XBaseModel.Default become proxies or lists of proxies; other objects and arrays
     * become plain maps and lists. JSONObject.NULL maps to null, and scalars pass through
     * unchanged.
     */
    fun convertValue(originalValue: Any?, annotation: XBridgeParamField?): Any? {
        return when {
            isJsonObjectParam(originalValue, annotation) -> {
                createProxy(annotation?.nestedClassType(), originalValue as JSONObject)
            }

            isJsonArrayParam(originalValue, annotation) -> {
                // Each array element is treated as a JSONObject and wrapped in its own proxy of
                // the nested model type.
                JsonArrayMapper.map(originalValue as JSONArray) {
                    createProxy(annotation?.nestedClassType(), it as JSONObject)
                }
            }

            originalValue is JSONArray -> {
                JsonConverter.jsonArrayToList(originalValue)
            }

            originalValue is JSONObject -> {
                JsonConverter.jsonObjectToMap(originalValue)
            }

            originalValue == JSONObject.NULL -> {
                null
            }

            else -> {
                originalValue
            }
        }
    }

    private fun isJsonObjectParam(originalValue: Any?, annotation: XBridgeParamField?): Boolean {
        return originalValue is JSONObject && annotation?.nestedClassType()?.kotlin != XBaseModel.Default::class
    }

    private fun isJsonArrayParam(originalValue: Any?, annotation: XBridgeParamField?): Boolean {
        return originalValue is JSONArray && annotation?.nestedClassType()?.kotlin != XBaseModel.Default::class
    }

    /**
     * Builds fresh JSON from the getter-annotated methods only. Nested model values are converted
     * recursively, so any keys the model does not declare are left out of the output.
     */
    fun toJsonObject(clazz: Class<out XBaseModel>?, jsonObject: JSONObject): JSONObject {
        val methods = clazz?.declaredMethods?.filter {
            val annotation = it.getAnnotation(XBridgeParamField::class.java)
            annotation != null && annotation.isGetter()
        }
        val jsonObjectOutput = JSONObject()
        methods?.forEach {
            val annotation = it.getAnnotation(XBridgeParamField::class.java)
            val originalValue = jsonObject.opt(annotation!!.keyPath())
            // A null from opt means the key is absent. The default is written back into the source
            // object, so later proxy reads also see it. For example, an absent "count" with INT
            // default 5 ends up as "count":5 in both objects.
            if (originalValue == null && annotation.defaultValue().type() != DefaultType.NONE) {
                jsonObject.put(annotation.keyPath(), getDefaultValue(it, annotation))
            }
            jsonObjectOutput.put(
                annotation.keyPath(),
                when {
                    // This uses the value read before any default was filled in. An object or
                    // array holding nested models is rebuilt through the nested class's own
                    // declared getters.
                    annotation.nestedClassType().kotlin != XBaseModel.Default::class && originalValue is JSONObject -> {
                        toJsonObject(annotation.nestedClassType(), originalValue)
                    }

                    annotation.nestedClassType().kotlin != XBaseModel.Default::class && originalValue is JSONArray -> {
                        JsonArrayMapper.map(originalValue) {
                            toJsonObject(annotation.nestedClassType(), it as JSONObject)
                        }
                    }

                    else -> {
                        // The value is read again so that a just-written default appears in the
                        // output. If the key is still absent, org.json's put with a null value
                        // leaves the key out.
                        jsonObject.opt(annotation.keyPath())
                    }
                }
            )
        }
        return jsonObjectOutput
    }

    private fun getDefaultValue(method: Method, annotation: XBridgeParamField): Any? {
        // Number getters take the default as Double, Long or Int according to DefaultType. Any
        // other type falls back to intValue.
        return if (method.returnType == Number::class.java) {
            when (annotation.defaultValue().type()) {
                DefaultType.DOUBLE -> {
                    annotation.defaultValue().doubleValue()
                }
                DefaultType.LONG -> {
                    annotation.defaultValue().longValue()
                }
                DefaultType.INT -> {
                    annotation.defaultValue().intValue()
                }
                else -> {
                    annotation.defaultValue().intValue()
                }
            }
        } else {
            when (method.returnType) {
                // Boolean getters, both boxed and primitive, use boolValue; every other return
                // type, List and Map included, receives stringValue.
                Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType -> annotation.defaultValue().boolValue()
                else -> annotation.defaultValue().stringValue()
            }
        }
    }

    fun extractParams(
        params: Map<String, Any?>,
        clazz: Class<out IDLXBridgeMethod>,
        opt: BridgeCall<JSONObject>?
    ): JSONObject {
        // If the result map already carries a JSONObject under "__jsb2__data__", that object is
        // returned as is and the rest of the map is ignored.
        val inputParams = params["__jsb2__data__"] as JSONObject?
        return if (inputParams != null) {
            inputParams
        } else {
            // Without a BridgeCall, conversion uses mode 0.
            JsonConverter.mapToJsonObject(params, opt?.jsonConvertMode ?: 0)
        }
    }

    fun flattenParams(params: JSONObject): Map<String, Any?> {
        // Plain recursive conversion through JsonConverter, with no model lookup, defaults or
        // validation.
        return JsonConverter.jsonObjectToMap(params)
    }
}
