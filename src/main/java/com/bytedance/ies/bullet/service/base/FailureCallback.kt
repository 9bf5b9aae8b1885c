/*
 * Reports failures, either as a plain message or as a PoolResult with optional text.
 */
package com.bytedance.ies.bullet.service.base

interface FailureCallback {
    fun onFailedMessage(message: String)

    fun onFailed(result: PoolResult, message: String? = null)
}
