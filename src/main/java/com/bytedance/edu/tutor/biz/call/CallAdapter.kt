/*
 * Wraps one suspending call, plus mappers for success and failure, and turns every outcome into a
 * pair of mapped value and error. call runs the configured process and lets cancellation pass
 * through. A thrown error is routed through onFail, and a non-null response is routed through
 * onSuccess. Every error in the returned pair is a TutorCallException, either the one that was
 * raised or a new one wrapping the cause.
 */
package com.bytedance.edu.tutor.biz.call

import kotlin.coroutines.cancellation.CancellationException

/**
 * 调用相关接口的类
 * */
class CallAdapter<RESP, T> {

    private var callProcess: (suspend () -> RESP)? = null
    private var onSuccess: ((RESP) -> T)? = null
    private var onFail: ((Throwable) -> T)? = null

    fun setCallProcess(callProcess: suspend () -> RESP) {
        this.callProcess = callProcess
    }

    fun onSuccess(onSuccess: (RESP) -> T) = apply {
        this.onSuccess = onSuccess
    }

    fun onFail(onFail: (Throwable) -> T) = apply {
        this.onFail = onFail
    }

    suspend fun call(): Pair<T?, Throwable?> {
        val resp = runCatching {
            callProcess?.invoke()
        }.onFailure { if (it is CancellationException) throw it }
        if (resp.isFailure) {
            var ex = resp.exceptionOrNull()
            // a failing onFail wraps the original error in a TutorCallException
            val failState = ex?.let { cause ->
                onFail?.let { fail ->
                    runCatching {
                        fail.invoke(cause)
                    }.let { failResult ->
                        if (failResult.isSuccess) failResult.getOrNull()
                        else {
                            ex = TutorCallException(
                                failResult.exceptionOrNull()?.message?.takeIf { it.isNotEmpty() }
                                    ?: "Fail to process onFailure.", cause
                            )
                            null
                        }
                    }
                }
            }
            // When onFail succeeds, its value is returned together with the wrapped original
            // error. When onFail throws, ex was replaced above, so the value is null and the error
            // wraps the onFail failure.
            return failState to (ex.takeIf { it is TutorCallException }
                ?: TutorCallException("Fail to call for ", ex))
        }

        // A null response ends the call here with a null value. This includes the case where no
        // callProcess was set, because the safe call then yields null.
        val data = resp.getOrNull()
            ?: return null to TutorCallException("Fail to call for ${resp::class.java}")
        // This sits outside runCatching, so a missing onSuccess throws out of call instead of
        // becoming a failure pair.
        val success = requireNotNull(onSuccess)
        val result = runCatching {
            success(data)
        }
        if (result.isFailure) {
            val ex = result.exceptionOrNull()
            return null to (ex.takeIf { it is TutorCallException }
                ?: TutorCallException(
                    ex?.message?.takeIf { it.isNotEmpty() }
                        ?: "Fail to call for ${resp::class.java}", ex
                ))
        }
        val retVal = result.getOrNull()
        // A null result from onSuccess is still reported as an error, with the message "Null".
        return retVal to (if (retVal == null) TutorCallException("Null") else null)
    }
}
