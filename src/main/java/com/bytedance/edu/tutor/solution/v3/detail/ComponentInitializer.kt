/*
 * Stateless callback that configures a ComponentConfigBuilder by setting enabled to false inside
 * its configure block.
 */
package com.bytedance.edu.tutor.solution.v3.detail

import com.bytedance.edu.tutor.im.common.component.ComponentConfigBuilder

object ComponentInitializer : (ComponentConfigBuilder) -> Unit {
    override fun invoke(builder: ComponentConfigBuilder) {
        initComponent(builder)
    }

    private fun initComponent(builder: ComponentConfigBuilder) {
        builder.configure {
            enabled = false
        }
    }
}
