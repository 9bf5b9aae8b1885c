// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): a model field under its key path, with its default.
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class ParamField(
    val required: Boolean = false,
    val keyPath: String = "",
    val isGetter: Boolean = true,
    val isEnum: Boolean = false,
    val defaultValue: IDLDefaultValue = IDLDefaultValue()
)
