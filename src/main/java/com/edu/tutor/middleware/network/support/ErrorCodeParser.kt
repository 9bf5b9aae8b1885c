package com.edu.tutor.middleware.network.support

import com.bytedance.frameworks.baselib.network.http.b.d
import com.edu.tutor.middleware.network.retrofit.adapter.HttpException

/**
 * Reads the status that a finished request's throwable carries, for the API monitor.
 */
object ErrorCodeParser {

    /**
     * Returns 200 for no throwable, the HTTP or network code a failure carries, else 1. The remote IP goes into
     * [remoteIp] (its first element) where the throwable names one; none of these does, so it stays as it was.
     */
    @JvmStatic
    fun parse(throwable: Throwable?, remoteIp: Array<String?>): Int = when (throwable) {
        null -> 200
        is HttpException -> throwable.code
        is d -> throwable.a
        else -> 1
    }
}
