// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): the IDL annotations under the names that the method declarations use (fields by name or key path, their defaults and options, the method's param and result keys, the model markers).
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

import kotlin.reflect.KClass

/** A default value of kind [type]. */
@Retention(AnnotationRetention.RUNTIME)
annotation class IDLDefaultValue(
    val type: DefaultType = DefaultType.NONE,
    val boolValue: Boolean = false,
    val stringValue: String = "",
    val intValue: Int = 0,
    val longValue: Long = 0L,
    val doubleValue: Double = 0.0
)

typealias IDLDefault = IDLDefaultValue

/** A model field under [name] or [keyPath]. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.PROPERTY)
annotation class IDLField(
    val required: Boolean = false,
    val name: String = "",
    val keyPath: String = "",
    val isEnum: Boolean = false,
    val isGetter: Boolean = true,
    val nestedClassType: KClass<*> = Any::class,
    val defaultValue: IDLDefaultValue = IDLDefaultValue()
)

/** A model field under [keyPath]. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.PROPERTY)
annotation class IDLParamField(
    val required: Boolean = false,
    val keyPath: String = "",
    val isGetter: Boolean = true,
    val nestedClassType: KClass<*> = Any::class,
    val defaultValue: IDLDefaultValue = IDLDefaultValue()
)

/** The string options of an enum field. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class IDLStringEnum(val options: Array<String> = [])

/** The param and result keys of a method. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class IDLMethodSchema(val params: Array<String> = [], val results: Array<String> = [])

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class IDLMethodParams(val params: String = "")

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class IDLMethodParamNames(val params: Array<String> = [], val results: String = "")

/** Marks a param model. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class IDLParamsModel

/** Marks a result model. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class IDLResultsModel

typealias IDLParamModelType = IDLParamsModel
typealias IDLResultModelType = IDLResultsModel
typealias IDLParamModel = IDLParamsModel
typealias IDLResultModel = IDLResultsModel

/** The name some method declarations give their param and result keys under. */
typealias IDLMethodFields = IDLMethodSchema
