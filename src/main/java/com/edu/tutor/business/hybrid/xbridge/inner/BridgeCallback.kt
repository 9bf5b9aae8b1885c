/*
 * Delivers a bridge call's outcome: either a result of type f or an error code with a message.
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import com.bytedance.sdk.xbridge.cn.runtime.model.f

interface BridgeCallback {
    fun onResult(result: f)
    fun onError(code: Int, message: String)
}
