package com.bytedance.edu.tutor.adapter.phototrans

import com.bytedance.edu.tutor.adapter.phototrans.model.VlmTransResult

/**
 * Forwards each result to the model's current onVlmResult, tagged with the construction key;
 * nothing happens if that callback is null.
 */
class ReRequestVlmResultCallback(private val model: PhotoTransResultViewModel, private val key: String) :
    Function1<VlmTransResult, Unit> {
    override fun invoke(data: VlmTransResult) {
        deliverResult(data)
    }

    fun deliverResult(data: VlmTransResult) {
        model.onVlmResult?.invoke(key, data)
    }
}
