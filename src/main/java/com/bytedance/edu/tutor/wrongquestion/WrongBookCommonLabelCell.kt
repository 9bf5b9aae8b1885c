/*
 * A FrameLayout cell that inflates a label layout into itself, shows a title in its text view and
 * marks selection by toggling the inner container's selected state.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R

class WrongBookCommonLabelCell @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

  init {
    inflate(context, R.layout.student_wrong_book_common_label_cell, this)
  }

  /**
   * Found with findViewById on every access, so this only works after init has inflated the
   * layout.
   */
  private val labelTv: TextView
    get() = findViewById(R.id.label_tv)

  private val labelContainer: View
    get() = findViewById(R.id.label_container)

  fun selectLabel() {
    labelContainer.isSelected = true
  }

  fun deselectLabel() {
    labelContainer.isSelected = false
  }

  fun setTitle(title: String?) {
    labelTv.text = title
  }
}
