/*
 * Receives the result of an async request: the typed response or an error message.
 */
package com.edu.tutor.middleware.network.api

interface NetCallback<T> {
    fun onSuccess(response: T)
    fun onError(errorMsg: String?)
}
