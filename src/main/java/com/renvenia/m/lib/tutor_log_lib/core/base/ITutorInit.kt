/*
 * Declares setup; an empty logDir makes the writer fall back to tutor_log.
 */
package com.renvenia.m.lib.tutor_log_lib.core.base

import android.content.Context

interface ITutorInit {
  fun init(context: Context, isPrintAble: Boolean, isWriteAble: Boolean, logDir: String = "")
}
