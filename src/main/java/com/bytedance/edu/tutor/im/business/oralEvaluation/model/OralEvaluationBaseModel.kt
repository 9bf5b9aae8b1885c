/*
 * Base class for the oral-evaluation models: it holds the view model that subclasses act on, gives
 * an empty reset hook to override, and reads the user's grade.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.Grade

open class OralEvaluationBaseModel(oralViewModel: OralEvaluationViewModel) {

    val viewModel: OralEvaluationViewModel

    init {
        MethodCollector.i(7093)
        viewModel = oralViewModel
        MethodCollector.o(7093)
    }

    open fun reset() {

    }

    fun getGrade(): String {
        MethodCollector.i(7132)
        val accountService = getService(AccountService::class)
        // If the service lookup gives null, or the grade it returns is null, the Unknown grade's
        // value as text is returned instead.
        val grade = accountService?.getGrade() ?: Grade.Unknown.value.toString()
        MethodCollector.o(7132)
        return grade
    }
}
