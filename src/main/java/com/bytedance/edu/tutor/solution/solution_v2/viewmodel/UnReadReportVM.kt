package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.ViewModel
import com.ss.android.agilelogger.ALog

class UnReadReportVM : ViewModel() {
    /**
     * addViewed with an index already present leaves the set unchanged but still logs.
     */
    val viewedIndexes = mutableSetOf<Int>()

    val viewedIds = mutableSetOf<Long>()
    val callbacksByIndex = mutableMapOf<Int, () -> Boolean>()
    var hasUnread = false

    fun addViewed(index: Int) {
        ALog.d("UnreadManager", "add viewed:$index")
        viewedIndexes.add(index)
    }

    /** Keeps the question's check of whether its analysis has finished, for the unread report. */
    fun observeAnalysisEnd(index: Int, isAnalysisEnd: () -> Boolean) {
        callbacksByIndex[index] = isAnalysisEnd
    }
}
