/*
 * Models every outcome of a FlowLink request as a sealed type, so callers can handle it with an
 * exhaustive when. Each case carries an optional body and logId. getBody is declared on each
 * subclass, not on the base, so a caller must narrow the type before reading it. The failure cases
 * default to AVError codes: -1 network unavailable, -2 HTTP, -3 server, -4 resolve, and
 * Int.MIN_VALUE for cancel. Success defaults its error to null but can still carry one.
 */
package com.valreria.im.internal.network.link.impl

/**
 * Network response for FlowLink which carries response value, error and logId.
 */
sealed class NetworkResult<T> {

    /**
     * Success, ResolveError and ServerError take logId as a required argument, which may be null.
     * The other cases default it to null.
     */
    abstract fun getLogId(): String?

    abstract fun getError(): NetworkError?

    /**
     * Network success.
     */
    data class Success<T>(
        private val body: T?,
        private val logId: String?,
        private val error: NetworkError? = null
    ) : NetworkResult<T>() {

        fun getBody(): T? = body

        override fun getLogId(): String? = logId

        override fun getError(): NetworkError? = error
    }

    /**
     * Error occurs when execute current task, such as resolve json to PB failed.
     */
    data class ResolveError<T>(
        private val logId: String?,
        val json: String? = null,
        private val error: NetworkError = AVError(-4, "Resolve failed."),
        private val body: T? = null
    ) : NetworkResult<T>() {

        override fun getLogId(): String? = logId

        override fun getError() = error

        fun getBody(): T? = body
    }

    /**
     * Error occurs on server.
     */
    data class ServerError<T>(
        val statusCode: Int,
        private val logId: String?,
        private val error: NetworkError = AVError(-3, "Server error, error code $statusCode."),
        private val body: T? = null
    ) : NetworkResult<T>() {

        override fun getLogId(): String? = logId

        /**
         * The default error embeds the status code. For example, statusCode 500 gives code -3 with
         * "Server error, error code 500."
         */
        override fun getError() = error

        fun getBody(): T? = body
    }

    /**
     * Http failed.
     */
    data class HttpError<T>(
        val httpCode: Int,
        private val error: NetworkError = AVError(-2, "Http failed, http status code $httpCode."),
        private val body: T? = null,
        private val logId: String? = null
    ) : NetworkResult<T>() {

        /**
         * For example, httpCode 404 by default gives AVError(-2, "Http failed, http status code
         * 404.").
         */
        override fun getError() = error

        fun getBody(): T? = body

        override fun getLogId(): String? = logId
    }

    /**
     * Network unavailable.
     */
    data class NetworkUnAvailable<T>(
        private val error: NetworkError = AVError(-1, "Network unavailable"),
        private val body: T? = null,
        private val logId: String? = null
    ) : NetworkResult<T>() {

        override fun getError() = error

        fun getBody(): T? = body

        override fun getLogId(): String? = logId
    }

    /**
     * Network cancelled.
     */
    data class Cancel<T>(
        private val error: NetworkError = AVError(Int.MIN_VALUE, "Network request has been cancelled."),
        private val body: T? = null,
        private val logId: String? = null
    ) : NetworkResult<T>() {

        /**
         * Int.MIN_VALUE keeps cancellation separate from the small negative codes used by the
         * other failures.
         */
        override fun getError() = error

        fun getBody(): T? = body

        override fun getLogId(): String? = logId
    }
}
