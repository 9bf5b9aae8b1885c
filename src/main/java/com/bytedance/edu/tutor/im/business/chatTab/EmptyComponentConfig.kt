/*
 * No-op component configuration that applies nothing to the ComponentConfigBuilder it receives.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import com.bytedance.edu.tutor.im.common.component.ComponentConfigBuilder

internal object EmptyComponentConfig : (ComponentConfigBuilder) -> Unit {
    override fun invoke(initComponent: ComponentConfigBuilder) {
    }
}
