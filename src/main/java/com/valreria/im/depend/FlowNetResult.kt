/*
 * Holds one HTTP call's outcome, with an optional reader stream and exception.
 */
package com.valreria.im.depend

import java.io.BufferedReader

data class FlowNetResult(val url: String, val status: Int, val headers: Map<String, String>?, val body: String?, val message: String?, val stream: BufferedReader? = null, val exception: Throwable? = null) {
    /**
     * Success means a status from 200 through 299, so 304 is not a success.
     */
    val isSuccess get() = status in 200..299
    /**
     * 日志 id
     */
    val logId: String get() = headers?.get("x-tt-logid") ?: ""
}
