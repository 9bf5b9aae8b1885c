/*
 * Holds optional UI and feature settings built through receiver lambdas. ui passes useDefault into
 * ComponentConfiguration, while feature builds FeatureConfiguration with no arguments.
 */
package com.bytedance.edu.tutor.voice.input

/**
 * 把feature和组件分开
 */
class InputViewConfiguration(private val useDefault: Boolean = true) {
    // 组件的UI展示
    @JvmField
    var component: ComponentConfiguration? = null

    // 逻辑功能的开启
    @JvmField
    var feature: FeatureConfiguration? = null

    fun ui(block: ComponentConfiguration.() -> Unit) {
        val item = ComponentConfiguration(useDefault)
        block(item)
        // The field is assigned only after the block has run, so it never holds a partly
        // configured object.
        component = item
    }

    fun feature(block: FeatureConfiguration.() -> Unit) {
        val item = FeatureConfiguration()
        block(item)
        feature = item
    }
}
