/*
 * Handles a failed essay fetch by posting NET_ERROR, whatever showLoading was, and logging a fixed
 * message without reading the Throwable.
 */
package com.jalmeria.history.viewmodel

import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.placeholder.LoadResult

class ChineseEssayFetchError(private val model: HistorySingleViewModel) : suspend (Throwable) -> Unit {
    override suspend operator fun invoke(error: Throwable) {
        model.loadResultData.postValue(LoadResult.NET_ERROR)
        TutorLogger.e(
            "HistorySingleViewModel",
            "[getChineseEssayHistoryList] fail"
        )
    }
}
