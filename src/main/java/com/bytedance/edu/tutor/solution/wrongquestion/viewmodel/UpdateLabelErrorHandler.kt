package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.ss.android.agilelogger.ALog

class UpdateLabelErrorHandler {

    /**
     * Only logs the error, so view model state stays as it was.
     */
    suspend inline fun invoke(error: Throwable) {
        ALog.e("WrongQuestionV2VM", "wrong question update label error:${error.message}.")
    }

}
