/*
 * Error callback for a background history fetch: it clears the pending flag for the side that
 * failed (front or next) and then logs the message.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.ss.android.agilelogger.ALog

class PreFetchErrorHandler(
    private val isFront: Boolean,
    private val vm: WrongQuestionV2VM
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        // Clearing the flag lets another fetch start for this side.
        if (isFront) {
            vm.hasPendingFrontFetch = false
        } else {
            vm.hasPendingNextFetch = false
        }
        ALog.e("WrongQuestionV2VM", "pre fetch error:${error.message}.")
    }

}
