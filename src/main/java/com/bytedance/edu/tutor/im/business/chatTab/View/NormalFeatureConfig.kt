/*
 * Sets the normal edit mode, the counterpart of LongPressFeatureConfig; NormalInputConfig applies
 * it together with the normal hint UI.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.voice.input.EditFeatureMode
import com.bytedance.edu.tutor.voice.input.FeatureConfiguration

object NormalFeatureConfig : (FeatureConfiguration) -> Unit {
    override fun invoke(p1: FeatureConfiguration) {
        p1.editMode(EditFeatureMode.NORMAL)
    }
}
