/*
 * Logs the message of the throwable passed in under the STUDY_TAB tag.
 */
package com.jalmeria.study

import com.ss.android.agilelogger.ALog

internal class WrongBookRedPotError : suspend (Throwable) -> Unit {
    override suspend operator fun invoke(e: Throwable) {
        ALog.e("STUDY_TAB", "getWrongBookQuestionsRedPop ${e.message}")
    }
}
