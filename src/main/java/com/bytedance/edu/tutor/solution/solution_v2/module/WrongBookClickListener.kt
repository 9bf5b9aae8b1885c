/*
 * Handles a wrong-book button click by passing the detection id, question id, subject, source and
 * the module's app context to the base view model.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSource

/**
 * 错题本按钮点击回调
 */
private class WrongBookClickListener(
    private val questionId: Long?,
    private val module: BottomLayoutV3Module,
    private val source: WrongBookQuestionSource
) : (android.view.View) -> Unit {
    override fun invoke(view: android.view.View) {
        // If questionId is null, the click does nothing. Otherwise the subject is looked up from
        // that same id.
        val qid = questionId
        if (qid != null) {
            module.baseVM.wrongBookButtonClick(
                module.baseVM.detectionId,
                qid,
                subject = module.baseVM.getSubject(qid),
                source = source,
                context = module.appContext
            )
        }
    }
}
