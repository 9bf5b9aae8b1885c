/*
 * Replaces the EditText's selection with text, appending when there is none, and places the cursor
 * after the inserted text.
 */
package com.bytedance.edu.tutor.view

import android.widget.EditText
import com.bytedance.frameworks.apm.trace.MethodCollector

fun EditText.replaceSelectedText(text: String) {
  MethodCollector.i(87)
  val editable = this.text
  var startIdx = this.selectionStart
  var endIdx = this.selectionEnd

  val stringLength = editable.length
  if (startIdx == -1 || startIdx > stringLength) {
    startIdx = stringLength
  }
  if (endIdx == -1 || endIdx > stringLength) {
    endIdx = stringLength
  }

  // A reversed selection, with its start after its end, leaves the text unchanged.
  if (startIdx < 0 || endIdx < 0 || startIdx > endIdx) {
    MethodCollector.o(87)
    return
  }
  val selectionLength = endIdx - startIdx

  val oldLength =editable.length
  editable.replace(startIdx, endIdx, text)
  val newLength =editable.length

  // 计算新文本插入后的选择位置
  val newStart = (startIdx + (newLength - oldLength + selectionLength))
    .coerceAtMost(newLength).coerceAtLeast(0)
  // newStart equals startIdx + text.length, clamped to the new length. Replacing 6..11 of "hello
  // world" with "you" gives 6 + (9 - 11 + 5) = 9.
  this.setSelection(newStart)
  MethodCollector.o(87)
}
