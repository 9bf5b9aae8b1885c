package com.bytedance.edu.tutor.wrongquestion

import com.ss.android.agilelogger.ALog

/**
 * Object form of a (Throwable) -> Unit handler. It logs under the fragment's tag, naming
 * USER_TAGS.
 */
internal object UserTagsErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        logUserTagsError(throwable)
    }

    /**
     * Logs a failure to parse the USER_TAGS argument.
     *
     * @param throwable The throwable to log.
     */
    private fun logUserTagsError(throwable: Throwable) {
        ALog.e("WrongQuestionLabelFragment", "parse params USER_TAGS error.", throwable)
    }
}
