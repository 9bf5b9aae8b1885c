/*
 * Turns a call into a CompletableDeferred that completes with the response body, or completes
 * exceptionally with the error, once RetryCallback has used up its retries.
 */
package com.edu.tutor.middleware.network.retrofit.adapter

import com.bytedance.retrofit2.ac
import com.bytedance.retrofit2.b_2
import com.bytedance.retrofit2.c_2
import kotlinx.coroutines.CompletableDeferred
import java.lang.reflect.Type

/**
 * @Desc: 普通集合
 */
class DeferredCallAdapter<R, T>(
    private val responseType: Type,
    private val retries: Int
) : c_2<R, T> {

    override fun a(): Type = responseType

    @Suppress("UNCHECKED_CAST")
    override fun a(call: b_2<R>): T {
        val deferred = CompletableDeferred<R?>()
        // The first attempt uses the original call, while retries enqueue copies of this clone.
        val retryCallback = object : RetryCallback<R?>(call.clone(), retries) {
            override fun onSuccess(response: ac<R?>) {
                deferred.complete(response.b)
            }

            override fun onError(t: Throwable) {
                deferred.completeExceptionally(t)
            }
        }
        deferred.invokeOnCompletion {
            // Only cancellation stops the network work; a normal or exceptional completion leaves
            // both calls alone.
            if (deferred.isCancelled) {
                call.cancel()
                retryCallback.cancel()
            }
        }
        call.enqueue(retryCallback)
        return deferred as T
    }
}
