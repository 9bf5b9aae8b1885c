/*
 * Collects recommended-question updates and decides whether the QuestionRecommendLayout and the
 * view cached under R.id.e2 are shown. Both are hidden on result page V2. They are also hidden
 * when a conversation id is known and the chat already holds more than one message. Otherwise both
 * are shown, and the layout gets a fresh click listener, the new data and one show event per
 * recommended item. A click turns the chosen option into a rich-text IM message with an option
 * attachment and extras, sends it once conversion completes, hides the layout and logs the click.
 */
package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.solution.parseOptConfig
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.RecommendQuestionInfo
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionRecommendLayout
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.OptRes
import kotlinx.coroutines.flow.FlowCollector

/**
 * RecommendQuestionFlowCollector.kt
 * Responsible for handling recommend question flow rendering and visibility.
 */
class RecommendQuestionFlowCollector(
    private val fragment: QuestionResultFragment
) : FlowCollector<RecommendQuestionInfo?> {

    override suspend fun emit(value: RecommendQuestionInfo?) {
        renderRecommendQuestions(value)
    }

    private suspend fun renderRecommendQuestions(mountUnitInfo: RecommendQuestionInfo?) {
        // 打印当前页面的请求信息，包括resultId、conversationId和消息数
        ALog.e(
            "QuestionResultFragment", 
            "推荐问题Flow,resultId:${fragment.resultId},conversationId:${fragment.currentSearchResult?.conversationId ?: fragment.getViewModel()?.conversationId},messageCount:${fragment.getViewModel()?.chatUIState?.value?.chatEntityList?.size}}"
        )
        
        if (fragment.isResultPageV2()) {
            (fragment.findCachedView(R.id.akx) as? QuestionRecommendLayout)?.hide()
            val jumpBack = fragment.findCachedView(R.id.e2)
            jumpBack?.hide()
            return
        }
        val convId = fragment.currentSearchResult?.conversationId
        // A conversation id counts if the search result's id passes isValid, or else if the view
        // model's id is non-empty. For example, a null result id with a view model id of "abc"
        // still counts.
        val hasCvId = (convId != null && isValid(convId)) || 
                      fragment.getViewModel()?.conversationId?.isNotEmpty() == true
        // A null state or list counts as zero messages, so exactly one message keeps the
        // recommendations visible.
        val multiMsg = (fragment.getViewModel()?.chatUIState?.value?.chatEntityList?.size ?: 0) > 1
        if (hasCvId && multiMsg) {
            (fragment.findCachedView(R.id.akx) as? QuestionRecommendLayout)?.hide()
            val jumpBack = fragment.findCachedView(R.id.e2)
            jumpBack?.hide()
            return
        }
        val jumpBackTextView = fragment.findCachedView(R.id.e2)
        jumpBackTextView?.show()
        val layout = fragment.findCachedView(R.id.akx) as? QuestionRecommendLayout
        layout?.let { lay ->
            lay.show()
            // A null unit from the layout is ignored, so nothing is sent, hidden or tracked.
            lay.setClickListener(clickListener@{ mountUnit ->
                if (mountUnit == null) return@clickListener
                val pageTrace = fragment.getViewModel()?.pageTrace
                // With no page trace, the click is treated as enabled, and only an explicit false
                // from checkEnable drops it.
                val isTraceEnable = pageTrace?.checkEnable() ?: true
                if (isTraceEnable) {
                    // The after-click text is preferred, then the option text, then an empty
                    // string, so a message is still built when opt is null.
                    val cardContent = mountUnit.opt?.optAfterClickCont
                        ?: mountUnit.opt?.optCont
                        ?: ""
                    val richText = RichTextModel(textContent = cardContent)
                    // The attachment carries an OptRes with 0L only when parseOptConfig returns
                    // non-null; otherwise the Attachment is built with null.
                    val attachment = Attachment(parseOptConfig(mountUnit.opt)?.let { OptRes(it, 0L) })
                    // Extras hold the biz params as JSON or "", a fixed source tag, and the app
                    // version code as text, falling back to "0".
                    val extraLocal = mapOf(
                        "a:biz_param" to (fragment.getViewModel()?.bizParams?.let { JsonConverter.toJson(it) } ?: ""),
                        "a:message_from" to "optional_option",
                        "a:version_code" to (getService(AppInfoService::class)?.getVersionCode() ?: 0).toString()
                    )
                    // If the view model is null, no message is sent, yet the layout is still
                    // hidden and the click still tracked below.
                    fragment.getViewModel()?.msgUtil?.convertCustomMsgToIMMsgAsync(
                        conversationId = fragment.getViewModel()?.conversationId ?: "",
                        customMsg = richText,
                        attachment = attachment,
                        extra = extraLocal
                    ) {
                        it.sendMessage()
                    }

                    (fragment.findCachedView(R.id.akx) as? QuestionRecommendLayout)?.hide()
                    fragment.solutionVM.trackClickButton("optional_option", fragment.context)
                }
            })
            // mountUnitInfo may be null and is passed through unchanged; in that case the loop
            // below fires no show events.
            lay.setRecommendations(mountUnitInfo)
            // 处理展示事件
            mountUnitInfo?.mount?.forEach { mounUnit ->
                fragment.solutionVM.trackItemShow(
                    mutableMapOf(
                        "item_type" to "question_recommand",
                        "content" to (mounUnit.opt?.associatedItem?.associatedItemInfo ?: "")
                    ), fragment.context
                )
            }
        }
    }
}
