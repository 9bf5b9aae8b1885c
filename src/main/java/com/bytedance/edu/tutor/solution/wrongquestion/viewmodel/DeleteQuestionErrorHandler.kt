/*
 * Turns an exception thrown by the delete into the same FAIL event that a non-zero status posts,
 * then logs its message.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.ss.android.agilelogger.ALog

class DeleteQuestionErrorHandler(
    private val target: WrongQuestionV2VM
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        target.deleteEvent.postValue(DeleteQuestionEvent.FAIL)
        ALog.e("WrongQuestionV2VM", "wrong question delete error:${error.message}.")
    }
}
