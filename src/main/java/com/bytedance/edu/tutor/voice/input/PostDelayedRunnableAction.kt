/*
 * Runs the given action right away, or, when asked, posts it through the edit field to run 50 ms
 * later.
 */
package com.bytedance.edu.tutor.voice.input

import com.bytedance.edu.tutor.im.tools.SendEditTextView

class PostDelayedRunnableAction(private val needPostDelay: Boolean,
  private val editText: SendEditTextView,
  private val runnable: () -> Unit) : () -> Unit {

  override fun invoke() {
    if (needPostDelay) {
      editText.postDelayed({ runnable() }, 50)
    } else {
      runnable()
    }
  }
}
