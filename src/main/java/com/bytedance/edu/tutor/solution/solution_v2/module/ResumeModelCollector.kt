/*
 * Shows the module's target input bar each time a QuestionResultResumeModel is collected. The
 * model's contents are not read.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import com.bytedance.edu.tutor.solution.solution_v2.presenter.QuestionResultResumeModel

private class ResumeModelCollector(private val module: BottomLayoutV3Module) :
    kotlinx.coroutines.flow.FlowCollector<QuestionResultResumeModel> {

    override suspend fun emit(value: QuestionResultResumeModel) {
        module.showTargetInputBar()
    }
}
