/*
 * Gives implementers a default callApi. It builds a CallAdapter and applies the caller's
 * configuration block in the calling context. It then runs call on the IO dispatcher and returns
 * the resulting pair.
 */
package com.bytedance.edu.tutor.biz.call

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 封装了一下统一的调用接口类
 * */
internal interface ICallRepo {

    suspend fun <RESP, T> callApi(
        configure: CallAdapter<RESP, T>.() -> Unit
    ): Pair<T?, Throwable?> {
        val adapter = CallAdapter<RESP, T>()
        adapter.configure()
        return withContext(Dispatchers.IO) {
            adapter.call()
        }
    }
}
