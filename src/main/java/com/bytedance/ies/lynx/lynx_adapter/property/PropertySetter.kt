/*
 * Declares a setter that takes a property name and value, with a nested implementation that
 * ignores every call.
 */
package com.bytedance.ies.lynx.lynx_adapter.property

interface PropertySetter {
    fun setProperty(name: String, value: Any?)

    open class NoOpPropertySetter : PropertySetter {

    override fun setProperty(name: String, value: Any?) {

    }
}
}
