/*
 * Names the place from which the entry flow was opened.
 */
package com.bytedance.edu.tutor.wrongquestion.entrymethod

import androidx.annotation.Keep

/**
 * 入口位置
 */
@Keep
enum class EntryEntryPoint {
  HOME, NOTEBOOK, OTHER
}
