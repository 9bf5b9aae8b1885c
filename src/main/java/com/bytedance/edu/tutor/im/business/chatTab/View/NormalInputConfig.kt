/*
 * Configures an input view for normal mode by applying the normal edit feature and the normal hint
 * UI.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.voice.input.InputViewConfiguration

object NormalInputConfig: (InputViewConfiguration) -> Unit {
    override fun invoke(p1: InputViewConfiguration) {
        p1.feature(NormalFeatureConfig)
        p1.ui(NormalUiConfig)
    }
}
