// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): the bridge annotations under the names that the network and navigation declarations use (fields by key, their enum values and defaults, the method's keys, the model markers).
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

typealias DefaultValue = IDLDefaultValue

/** A model field under [key]. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class BridgeField(
    val required: Boolean = false,
    val key: String = "",
    val isGetter: Boolean = true,
    val hasEnumValues: Boolean = false,
    val defaultValue: IDLDefaultValue = IDLDefaultValue()
)

/** The string values of an enum field. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class EnumValues(val values: Array<String> = [])

typealias StringEnum = EnumValues

/** The param and result keys of a method. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class BridgeKeys(val params: Array<String> = [], val results: Array<String> = [])

/** Marks a param model. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BridgeParamModel

/** Marks a result model. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BridgeResultModel
