package com.edu.tutor.middleware.network.config

import com.bytedance.rpc.n
import com.bytedance.rpc.transport.TransportRequestInterceptor

/**
 * The read timeout that server calls made after [setTimeout] wait for their answer; 0 keeps each
 * call's own timeout.
 */
object NetworkTimeoutConfig {
    @Volatile
    private var readTimeout = 0L

    init {
        n.a(TransportRequestInterceptor { request ->
            if (readTimeout > 0) {
                request.readTimeout = readTimeout
            }
        })
    }

    fun setTimeout(readTimeout: Long) {
        this.readTimeout = readTimeout
    }
}
