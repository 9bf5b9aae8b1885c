/*
 * Works like DeferredCallAdapter, except that the CompletableDeferred completes with the whole
 * response object instead of only its b field.
 */
package com.edu.tutor.middleware.network.retrofit.adapter

import com.bytedance.retrofit2.ac
import com.bytedance.retrofit2.b_2
import com.bytedance.retrofit2.c_2
import kotlinx.coroutines.CompletableDeferred
import java.lang.reflect.Type

/**
 * @Desc: 带Response信息
 */
class ResponseCallAdapter<R, T>(
    private val responseType: Type,
    private val retries: Int
) : c_2<R, T> {

    override fun a(): Type = responseType

    @Suppress("UNCHECKED_CAST")
    override fun a(call: b_2<R>): T {
        val deferred = CompletableDeferred<ac<R?>>()
        // Retries start from a clone, which leaves the original call for the first attempt.
        val retryCallback = object : RetryCallback<R?>(call.clone(), retries) {
            override fun onSuccess(response: ac<R?>) {
                deferred.complete(response)
            }

            override fun onError(t: Throwable) {
                deferred.completeExceptionally(t)
            }
        }
        // Cancelling the deferred cancels both the original call and any retry in flight; a normal
        // or failed completion cancels neither.
        deferred.invokeOnCompletion {
            if (deferred.isCancelled) {
                call.cancel()
                retryCallback.cancel()
            }
        }
        call.enqueue(retryCallback)
        return deferred as T
    }

}
