/*
 * Builder that the configure and ui blocks fill in; each call replaces config with a fresh
 * RecyclerScrollConfig.
 */
package com.bytedance.edu.tutor.im.common.component

class ComponentConfigBuilder(private val enabled: Boolean = true) {
    var config: RecyclerScrollConfig? = null
    fun configure(block: RecyclerScrollConfig.() -> Unit) {
        config = RecyclerScrollConfig().apply(block)
    }

    /** The list's settings, as configure takes them. */
    fun ui(block: RecyclerScrollConfig.() -> Unit) = configure(block)
}
