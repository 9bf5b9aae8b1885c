/*
 * A click handler that ignores every click, shared as a single object.
 */
package com.bytedance.edu.tutor.voice.input

import android.view.View

object HideCameraButtonClick: (View) -> Unit {
  override fun invoke(it: View) {
    // do nothing
  }
}
