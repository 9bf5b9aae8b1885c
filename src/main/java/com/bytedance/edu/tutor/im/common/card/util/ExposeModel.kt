/*
 * Describes one exposure request: the watched view, its callback, and whether it fires once or
 * repeatedly.
 */
package com.bytedance.edu.tutor.im.common.card.util

import android.view.View

data class ExposeModel(
  var exposeView: View? = null,
  var exposed: (() -> Unit)? = null,
  var exposeType: ExposeType = ExposeType.ONCE
) {
  fun isRepeatExpose(): Boolean {
    return exposeType == ExposeType.REPEAT
  }
}
