/*
 * Error callback for the tag-edit request that only logs the failure and changes no view-model
 * state.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.ss.android.agilelogger.ALog

class UpdateLabelErrorHandler : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        ALog.e("WrongQuestionV2VM", "wrong question update label error:${error.message}.")
    }

}
