/*
 * Component configuration block whose only effect is applying EditInputMargin's margins to the
 * edit input.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.voice.input.ComponentConfiguration

object EditInputUiConfig : (ComponentConfiguration) -> Unit {
  override fun invoke(p1: ComponentConfiguration) {
    p1.editInput(EditInputMargin)
  }
}
