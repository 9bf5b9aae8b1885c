package com.jalmeria.study

import com.bytedance.edu.tutor.utils.TutorLogger

/** Logs this text at debug level under the study tab's tag. */
internal fun String.dp() = TutorLogger.d("STUDY_TAB", this)

/** Logs this text at error level under the study tab's tag. */
internal fun String.ee() = TutorLogger.e("STUDY_TAB", this)
