/*
 * Wires one essay page load into an ApiCallScope. request gets a fetch that carries showLoading
 * and the cursor, and onError gets a failure handler bound to the same model. The scope decides
 * when each one runs.
 */
package com.jalmeria.history.viewmodel

import com.bytedance.edu.tutor.framework.base.vm.ApiCallScope

class ChineseEssayLoader(
    private val showLoading: Boolean,
    private val model: HistorySingleViewModel,
    private val cursorId: Long?,
    private val cursorTimestamp: Long?
) : (ApiCallScope) -> Unit {
    override operator fun invoke(viewModelApiCall: ApiCallScope) {
        viewModelApiCall.request(
            ChineseEssayFetch(
                showLoading = showLoading,
                model = model,
                cursorId = cursorId,
                cursorTimestamp = cursorTimestamp
            )
        )
        viewModelApiCall.onError(
            ChineseEssayFetchError(
                model = model,
            )
        )
    }
}
