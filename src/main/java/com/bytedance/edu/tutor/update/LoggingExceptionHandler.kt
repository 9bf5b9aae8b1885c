/*
 * Logs every uncaught coroutine exception under a fixed tag through ALog and does not rethrow it,
 * so a scope using it keeps running other coroutines.
 */
package com.bytedance.edu.tutor.update

import com.ss.android.agilelogger.ALog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        ALog.e("TutorUpdate-CommonUpdate", "uncaught coroutine exception", throwable)
    }
}
