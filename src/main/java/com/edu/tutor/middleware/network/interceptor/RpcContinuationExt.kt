package com.edu.tutor.middleware.network.interceptor

import com.bytedance.rpc.b_2.a_2
import com.bytedance.rpc.l
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun a_2.awaitResponseWithDispatchers(
    request: l
): Any {
    // Runs a(request) on the dispatcher from Dispatchers.IO instead of the caller's, suspending until it
    // returns.
    return withContext(Dispatchers.IO) {
        a(request)
    }
}
