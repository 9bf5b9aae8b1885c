/*
 * Wraps a call's callbacks so that IOException failures are retried, each time on a new clone of
 * cloneCall, before onError is reported; all other outcomes go straight to onSuccess or onError.
 * cancel() and the retry step share the object's lock, so a cancel that gets the lock first stops
 * any retry that has not yet been sent.
 */
package com.edu.tutor.middleware.network.retrofit.adapter

import com.bytedance.retrofit2.ac
import com.bytedance.retrofit2.b_2
import com.bytedance.retrofit2.e
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.IOException
import kotlin.math.pow

/**
 * @Desc: 重试
 */
abstract class RetryCallback<T>(
    val cloneCall: b_2<T>,
    private var maxRetries: Int
) : e<T> {

    private var retryAttempts = 0
    @Volatile
    var currentCall: b_2<T>? = null
    @Volatile
    private var cancelled = false

    init {
        // Retries are capped at 5; a count of 0 passes every failure straight to onError.
        if (maxRetries > 5) {
            maxRetries = 5
        }
    }

    abstract fun onSuccess(response: ac<T>)

    abstract fun onError(t: Throwable)

    override fun onFailure(call: b_2<T>, t: Throwable) {
        if (t is IOException && retryAttempts++ < maxRetries) {
            // 退避等待 2^(n-1)-1 秒后重试
            val delaySeconds = 2.0.pow(retryAttempts.toDouble() - 1).toLong() - 1
            GlobalScope.launch(Dispatchers.IO) {
                delay(delaySeconds * 1000)
                synchronized(this@RetryCallback) {
                    if (cancelled) return@synchronized
                    currentCall = cloneCall.clone()
                    currentCall!!.enqueue(this@RetryCallback)
                }
            }
            return
        }
        onError(t)
    }

    override fun onResponse(call: b_2<T>?, response: ac<T>?) {
        // Any result other than a non-null response whose c() returns true becomes an Exception
        // with a fixed message.
        if (response != null && response.c()) onSuccess(response)
        else onError(Exception("server failed.."))
    }

    companion object RetryCallbackCompanion

    fun cancel() {
        // Before the first retry currentCall is null; a retry still waiting is not sent.
        synchronized(this) {
            cancelled = true
            currentCall?.takeIf { !it.isCanceled }?.cancel()
        }
    }
}
