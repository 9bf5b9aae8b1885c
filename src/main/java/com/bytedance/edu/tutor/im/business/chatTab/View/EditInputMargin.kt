/*
 * Sets the edit input's four margins, alternating 12 dp and 15 dp converted to pixels, for use as
 * an EditInputConfiguration block.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.voice.input.EditInputConfiguration
import com.edu.tutor.guix.style.UiUtils

object EditInputMargin : (EditInputConfiguration) -> Unit {
  override fun invoke(p1: EditInputConfiguration) {
    p1.margin(
      UiUtils.dpToPx(12),
      UiUtils.dpToPx(15),
      UiUtils.dpToPx(12),
      UiUtils.dpToPx(15)
    )
  }
}
