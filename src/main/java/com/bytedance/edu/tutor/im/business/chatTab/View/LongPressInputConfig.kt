/*
 * Configures an input view for long-press mode by applying the long-press feature and hint UI
 * blocks.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.voice.input.InputViewConfiguration

object LongPressInputConfig : (InputViewConfiguration) -> Unit {
    override fun invoke(p1: InputViewConfiguration) {
        p1.feature(LongPressFeatureConfig)
        p1.ui(LongPressUiConfig)
    }
}
