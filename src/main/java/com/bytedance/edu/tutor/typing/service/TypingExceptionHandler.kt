/*
 * Logs, under TypingController's tag, any uncaught exception from a coroutine in the scopes that
 * createScope builds with this handler.
 */
package com.bytedance.edu.tutor.typing.service

import com.ss.android.agilelogger.ALog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class TypingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ALog.e(TypingController.TAG, "${TypingController.TAG}, TypingService coroutine launch error ", exception)
    }
}
