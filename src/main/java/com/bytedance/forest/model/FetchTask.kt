/*
 * Wraps one request as a task whose volatile status gates it: only a PENDING task is fetched,
 * synchronously through Forest, and only a PENDING or FETCHING task can be canceled.
 */
package com.bytedance.forest.model

import com.bytedance.forest.Forest
import com.bytedance.forest.chain.RequestChain

open class FetchTask(val requestParams: RequestParams, val url: String, val forest: Forest, @Volatile var chain: RequestChain? = null, @Volatile var status: Status = Status.PENDING) {

    /**
     * Returns null without fetching when status is anything but PENDING, for example on a second
     * call.
     */
    open fun fetch(): ForestResponse? {
        if (status == Status.PENDING) {
            status = Status.FETCHING
            return forest.fetchSync(this)
        } else {
            return null
        }
    }

    fun cancel() {
        if (status == Status.FETCHING || status == Status.PENDING) {
            status = Status.CANCELED
            // Until a chain is set, canceling only changes status.
            chain?.cancel()
        }
    }
}
