/*
 * Reacts to a change of oral evaluation step by setting the input state of the chat panel found in
 * the fragment's view cache, and returns early if that panel is absent. If no account service is
 * found or the user isn't logged in, input is enabled. Otherwise input is disabled with a hint.
 * For any step other than Practicing, the selection panel is also shown and the view model's
 * option list is cleared.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationStep
import com.bytedance.edu.tutor.im.business.oralEvaluation.view.OralEvaluationMessagePanelContainerChat
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.lookup.getService

internal class EvaluationTypeChangeHandler(
    private val fragment: OralEvaluationFragment,
    private val step: OralEvaluationStep
) {

    fun handle() {
        val chat = fragment.findCachedViewById(R.id.yj) as OralEvaluationMessagePanelContainerChat?
        if (chat == null) {
            return
        }
        TutorLogger.debug("ORAL_EVALUATION_TAG", "EvaluationTypeChange:type=$step")
        val service = getService(AccountService::class)
        if (service == null || !service.isLogin()) {
            TutorLogger.debug(
                "ORAL_EVALUATION_TAG",
                "EvaluationTypeChange:type == OralEvaluationStep.Practicing=" + (step == OralEvaluationStep.Practicing)
            )
            chat.enableInput(true)
        } else {
            if (step != OralEvaluationStep.Practicing) {
                fragment.showSelectionPanel(chat)
                fragment.viewModel.optionList.clear()
                chat.enableInput(false, "请点击选择吧")
            } else {
                chat.enableInput(false, "该口语教练发言了，请稍等")
            }
            // This card refresh runs in both logged-in branches, but never when logged out.
            if (fragment.viewModel.isCardRequested) {
                fragment.refreshCard()
            }
        }
    }
}
