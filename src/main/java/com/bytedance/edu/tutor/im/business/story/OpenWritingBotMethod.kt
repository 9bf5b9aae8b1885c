/*
 * Handles a bridge call that opens the writing-guidance chat bot as a dialog fragment over the
 * calling activity. handle forwards to openWritingBot. That method builds WritingGuidanceParams
 * and BizParams from the request and logs the request. It then wraps these with the message text,
 * placeholder, focus flag and page name in a WritingChatBotEntity, and shows a
 * WritingChatBotFragment. When the host activity is an IPageStatistic, the fragment becomes its
 * report delegate before show, and the delegate is reset to null if any step throws. The callback
 * receives success with code 0 or failure -1 with the error text.
 */
package com.bytedance.edu.tutor.im.business.story

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import com.bytedance.edu.tutor.im.business.writing.WritingChatBotEntity
import com.bytedance.edu.tutor.im.business.writing.WritingChatBotFragment
import com.bytedance.edu.tutor.xbridge.idl.event.BotCloseJSBEvent
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenWritingBotMethodIDL
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.util.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.WritingGuidanceParams

class OpenWritingBotMethod : AbsOpenWritingBotMethodIDL() {

    override fun handle(bridgeContext: BridgeContext, model: OpenWritingBotParamModel, callback: CompletionBlock<OpenWritingBotResultModel>) {
        // Only delegates; openWritingBot does the work and reports errors.
        openWritingBot(bridgeContext, model as OpenWritingBotParamModel, callback as CompletionBlock<OpenWritingBotResultModel>)
    }

    fun openWritingBot(
        bridgeContext: BridgeContext,
        params: OpenWritingBotParamModel,
        callback: CompletionBlock<OpenWritingBotResultModel>
    ) {
        val ownerActivity = bridgeContext.ownerActivity
        // Read before the try so the catch block can clear the report delegate on failure.
        val paramsReporter = ownerActivity as? IPageStatistic

        try {
            // Hosts that are not a FragmentActivity cannot show the dialog. The thrown exception
            // ends in onFailure(-1, ...).
            val activity = (bridgeContext.ownerActivity as? FragmentActivity) ?: throw Exception("activity err")
            activity.supportFragmentManager?.let {
                val essayTopic = params.essayTopic
                // This is the same app id lookup as the story bot, with the same fallback when the
                // service is missing or the aid is not numeric.
                val appId = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 520947L
                val scene = BizScenes.WritingGuidance.value.toLong()
                val writingRecordId: String = params.writingRecordId
                // entryId stays a string in the entity but goes into the backend params as a
                // number. A non-numeric value such as "abc" becomes null there.
                val entryId: Long? = params.entryId.toLongOrNull()
                val syncEssayId: String? = params.syncEssayId
                val writingGuidanceParams = WritingGuidanceParams(writingRecordId, entryId, syncEssayId)
                val biParams = BizParams(appId, scene, writingGuidanceParams = writingGuidanceParams)
                // Logs the whole request as JSON before anything is built, so failed opens still
                // leave their input in the log.
                ALog.i("OpenWritingBotMethodIDL", "params: ${params.toJSON()}")
                val makingSenseEntity = WritingChatBotEntity(essayTopic, params.entryId, params.conversationId, params.messageContent, biParams, params.placeholder, params.isInputFocus, params.pageName)
                val makingSense = WritingChatBotFragment(makingSenseEntity)

                // The close reason goes back to the web side as a writing-type close event, and a
                // null reason becomes "".
                makingSense.setDismissCallback { reason ->
                    // 关闭的时候返回的事件
                    BotCloseJSBEvent(BotCloseJSBEvent.Type.WTITING.value, reason ?: "").send()
                }

                val args = Bundle()
                // A page name in the request wins. Without one, tracking uses "art_essay".
                args.putString("page_name", params.pageName ?: "art_essay")
                args.putString("enter_from", paramsReporter?.currentPageName())
                makingSense.arguments = args

                paramsReporter?.setReportDelegate(makingSense)
                makingSense.show(it, makingSense.tag)
                // onSuccess fires as soon as show is requested. The close is reported later only
                // through the close event.
                callback.onSuccess(
                    ModelFactory.createModel(OpenWritingBotResultModel::class).apply {
                        this.code = 0
                    }
                )
            } ?: throw Exception("activity err")
        } catch (error: Throwable) {
            paramsReporter?.setReportDelegate(null)
            callback.onFailure(-1, error.toString())
        }
    }
}
