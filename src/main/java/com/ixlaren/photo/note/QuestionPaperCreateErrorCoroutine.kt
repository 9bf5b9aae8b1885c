/*
 * Handles an error thrown during paper creation by logging its message and emitting FAIL on the
 * pager state flow, in a new view model scope launch that is not awaited.
 */
package com.ixlaren.photo.note

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.ss.android.agilelogger.ALog

/**
 * 试卷创建异常处理协程
 */
internal class QuestionPaperCreateErrorCoroutine(
    private val vm: WrongQuestionPickVM
) {
    suspend operator fun invoke(t: Throwable) {
        ALog.e(
            "[wrong_question_pick][vm]",
            "question paper create failed, error:${t.message}."
        )
        vm.viewModelScope.safeLaunch {
            vm.pagerStateFlow.emit(QuestionPagerState.FAIL)
        }
    }
}
