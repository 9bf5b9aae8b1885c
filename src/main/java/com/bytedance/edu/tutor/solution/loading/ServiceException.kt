/*
 * Exception that carries an error type and an optional retry callback.
 */
package com.bytedance.edu.tutor.solution.loading

class ServiceException(
    val errorType: ServiceErrorType,
    val retry: (() -> Unit)? = null
) : Exception()
