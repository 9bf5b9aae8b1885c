/*
 * Function1 that logs a Throwable through ALog as an error, tagged WrongQuestionLabelFragment,
 * with a message naming the SEARCH_IDS parameter.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.ss.android.agilelogger.ALog

internal object SearchIdsErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        logSearchIdsError(throwable)
    }

    /**
     * Logs a failure to parse the SEARCH_IDS argument.
     */
    private fun logSearchIdsError(throwable: Throwable) {
        ALog.e("WrongQuestionLabelFragment", "parse params SEARCH_IDS error.", throwable)
    }
}
