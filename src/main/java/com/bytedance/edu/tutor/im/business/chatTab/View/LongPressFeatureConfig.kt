/*
 * Feature block setting long-press speech recognition as the edit mode; LongPressInputConfig pairs
 * it with the long-press hint.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.voice.input.EditFeatureMode
import com.bytedance.edu.tutor.voice.input.FeatureConfiguration

object LongPressFeatureConfig : (FeatureConfiguration) -> Unit {
    override fun invoke(p1: FeatureConfiguration) {
        p1.editMode(EditFeatureMode.LONG_PRESS_ASR)
    }
}
