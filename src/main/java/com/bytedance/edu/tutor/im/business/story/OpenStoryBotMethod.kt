/*
 * Handles a bridge call from web content that opens the story question-and-answer chat as a dialog
 * fragment over the calling activity. handle forwards to openStoryBot, which turns the request's
 * string ids into numbers, wraps them in StoryPediaBizParams and BizParams, builds a
 * StoryChatQAEntity and shows a StoryChatFragment with tracking arguments. When the calling
 * activity is an IPageStatistic, the fragment becomes its report delegate, and that link is
 * cleared again if any step throws. The callback gets one answer: success with errCode 0 after
 * show, or failure -1 with the error text.
 */
package com.bytedance.edu.tutor.im.business.story

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import com.bytedance.edu.tutor.xbridge.idl.event.BotCloseJSBEvent
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenStoryBotMethodIDL
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.util.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.StoryPediaBizParams

class OpenStoryBotMethod : AbsOpenStoryBotMethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        model: OpenStoryBotParamModel,
        callback: CompletionBlock<OpenStoryBotResultModel>,
    ) {
        // All the work and error reporting happen in openStoryBot.
        openStoryBot(bridgeContext, model as OpenStoryBotParamModel, callback as CompletionBlock<OpenStoryBotResultModel>)
    }

    fun openStoryBot(
        bridgeContext: BridgeContext,
        params: OpenStoryBotParamModel,
        callback: CompletionBlock<OpenStoryBotResultModel>,
    ) {
        val lifeCycleOwner = bridgeContext.ownerActivity
        // Read outside the try so the catch block can still reach it and clear the report
        // delegate.
        val paramsReporter = lifeCycleOwner as? IPageStatistic
        try {
            // A host that is not a FragmentActivity has no fragment manager for the dialog, so the
            // call ends in onFailure(-1, ...).
            val activity = (bridgeContext.ownerActivity as? FragmentActivity) ?: throw Exception("activity err")
            activity.supportFragmentManager?.let {
                val appId = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 520947L
                val scene = BizScenes.StoryPedia.value.toLong()
                // toLongOrNull turns a missing or non-numeric id such as "12a" into null instead
                // of throwing.
                val sessionId = params.storySessionId?.toLongOrNull()
                val clickQuestionId = params.questionId?.toLongOrNull()
                val clickQuestionContent = params.questionContent
                val storyPediaBizParams = StoryPediaBizParams(sessionId, clickQuestionId, clickQuestionContent)
                val bizParams = BizParams(appId, scene, storyPediaBizParams = storyPediaBizParams)
                // The last argument marks a preset question. It is true only when questionId is
                // non-empty, so null or "" give false.
                val authorEntity = StoryChatQAEntity(params.conversationId, params.storyId, bizParams, params.questionId.isNullOrEmpty().not())
                val story = StoryChatFragment(authorEntity)
                // The close reason goes back to the web side as a story-type close event, and a
                // null reason is sent as "".
                story.setDismissCallback { reason ->
                    // 关闭的时候返回的事件
                    BotCloseJSBEvent(BotCloseJSBEvent.Type.STORY.value, reason ?: "").send()
                }
                val args = Bundle()
                args.putString("page_name", "qa_in_story_create")
                args.putString("enter_from", paramsReporter?.currentPageName())
                story.arguments = args
                if (paramsReporter != null) {
                    // Set before show, so the fragment's reporting is in place when it appears.
                    paramsReporter.setReportDelegate(story)
                }
                story.show(it, story.tag)
                // Success is reported as soon as show is requested. The later close is reported
                // only through the close event.
                callback.onSuccess(ModelFactory.createModel(OpenStoryBotResultModel::class).apply {
                    errCode = 0
                })
            } ?: throw Exception("activity err")
        } catch (error: Throwable) {
            if (paramsReporter != null) {
                paramsReporter.setReportDelegate(null)
            }
            callback.onFailure(-1, error.toString())
        }
    }
}
