package com.bytedance.edu.tutor.framework.base.vm

/**
 * Each call replaces the stored lambda; both default to no-ops.
 */
class ViewModelApiScope {
    var apiCall: suspend () -> Unit = {}
    var failureCallback: suspend (Throwable) -> Unit = {}

    fun apiCall(apiCall: suspend () -> Unit) {
        this.apiCall = apiCall
    }

    /** The same as [apiCall], under the name the view models use. */
    fun onRequest(apiCall: suspend () -> Unit) = this.apiCall(apiCall)

    /** The same as [apiCall], under the name the exercise view model uses. */
    fun request(apiCall: suspend () -> Unit) = this.apiCall(apiCall)

    /** The same as [apiCall], under the name the home view model uses. */
    fun execute(apiCall: suspend () -> Unit) = this.apiCall(apiCall)

    /** The same as [apiCall], under the name the oral practice view models use. */
    fun call(apiCall: suspend () -> Unit) = this.apiCall(apiCall)

    /** The same as [apiCall], under the name the image creation topic view model uses. */
    fun success(apiCall: suspend () -> Unit) = this.apiCall(apiCall)

    /** The same as [apiCall], under the name the creation detail view model uses. */
    fun onSuccess(apiCall: suspend () -> Unit) = this.apiCall(apiCall)

    /** The same as [apiCall], under the name the parent verification view model uses. */
    fun callApi(apiCall: suspend () -> Unit) = this.apiCall(apiCall)

    /** The same as [apiCall], under the name the message center view model uses. */
    fun apiAction(apiCall: suspend () -> Unit) = this.apiCall(apiCall)

    /** The same as [apiCall], under the name the call page's view model uses. */
    fun safelyCall(apiCall: suspend () -> Unit) = this.apiCall(apiCall)

    fun failureCallback(failureCallback: suspend (Throwable) -> Unit) {
        this.failureCallback = failureCallback
    }

    /** The same as [failureCallback], under the name the similar-question view model uses. */
    fun fail(onFail: suspend (Throwable) -> Unit) = failureCallback(onFail)

    fun onError(onError: suspend (Throwable) -> Unit) {
        this.failureCallback = onError
    }

    /** The same as [failureCallback], under the name the game choice view model uses. */
    fun onFailure(onFailure: suspend (Throwable) -> Unit) = failureCallback(onFailure)

    /** The same as [failureCallback], under the name the image creation topic view model uses. */
    fun error(onError: suspend (Throwable) -> Unit) = failureCallback(onError)

    /** The same as [failureCallback], under the name the call page's view model uses. */
    fun withFailureCallback(onFailure: suspend (Throwable) -> Unit) = failureCallback(onFailure)
}
