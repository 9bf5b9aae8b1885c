package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import com.bytedance.edu.tutor.im.common.component.ComponentConfigBuilder

/**
 * Passed where a builder function is required; the builder is left unchanged.
 */
internal object ConfigureComponentAction : (ComponentConfigBuilder) -> Unit {

    override fun invoke(builder: ComponentConfigBuilder) {
        // No extra configuration; the component keeps its defaults.
    }
}
