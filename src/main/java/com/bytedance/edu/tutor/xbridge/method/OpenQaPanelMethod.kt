/*
 * Turns the page's call into a QA chat dialog. handle reads the page's keys as strings, converts
 * the numeric ones, and nests QABizParams in BizParams in a QAChatEntity. It then shows the dialog
 * on the owner activity and answers the call at once; the close reaches the page later, through
 * the dialog's dismiss callback.
 */
package com.bytedance.edu.tutor.xbridge.method

import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.im.business.qaChat.QAChatDialogFragment
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.xbridge.idl.event.QaPanelCloseJSBEvent
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenQaPanelMethodIDL
import com.bytedance.news.common.service.manager.ext.ServiceManagerExt
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.QABizParams

/**
 * Opens the QA chat dialog over the calling page with the page's conversation, question and QA
 * params; when the dialog closes the page gets qaPanelClose with the conversation's id.
 */
class OpenQaPanelMethod : AbsOpenQaPanelMethodIDL() {
    override fun handle(bridgeContext: BridgeContext, params: OpenQaPanelParamModel, callback: CompletionBlock<OpenQaPanelResultModel>) {
        // Fails with code 0 unless the owner is a live FragmentActivity, because the dialog is
        // shown through its support fragment manager.
        val activity = bridgeContext.ownerActivity as? FragmentActivity
        if (activity == null || activity.isFinishing) {
            callback.onFailure(0, "no page to show the panel on")
            return
        }
        // The page may leave out any key, so each is read as nullable.
        val conversationId: String? = params.conversationId
        val biz: XBridgeBeanOpenQaPanelBizParams? = params.bizParams
        val qa: XBridgeBeanOpenQaPanelQaBizParams? = biz?.qaBizParams
        val searchId: String? = params.searchId
        val resultId: String? = params.resultId
        val entranceType: String? = qa?.entranceType
        val scenes: String? = biz?.bizScenes
        // Falls back to 0 when the service is missing or its aid is not a number.
        val aid = ServiceManagerExt.getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L
        // Each id the page sends as text goes through toLongOrNull, so a missing or non-numeric
        // value becomes null instead of throwing; entranceType "3" gives 3, while "x" or a missing
        // key gives 0.
        val qaBizParams = QABizParams(
            searchId = searchId?.toLongOrNull(),
            resId = resultId?.toLongOrNull(),
            itemId = qa?.itemId?.toLongOrNull(),
            pptId = qa?.pptId?.toLongOrNull(),
            page = qa?.page?.toLongOrNull(),
            pptContent = qa?.pptContent,
            entranceType = entranceType?.toIntOrNull() ?: 0
        )
        // An empty conversationId is passed as null, and a missing or non-numeric bizScenes falls
        // back to the middle-school QA scene.
        val entity = QAChatEntity(
            conversationId = conversationId?.takeIf { it.isNotEmpty() },
            questionContent = params.questionContent,
            bizParams = BizParams(aid, scenes?.toLongOrNull() ?: BizScenes.MiddleSchoolQA.value.toLong(), qaBizParams = qaBizParams),
            searchID = searchId
        )
        QAChatDialogFragment(entity).apply {
            // The chat's own id once its conversation opened, else the one the page gave.
            setDismissCallback { id -> QaPanelCloseJSBEvent(id?.takeIf { it.isNotEmpty() } ?: conversationId ?: "").send() }
        }.show(activity.supportFragmentManager, QAChatDialogFragment::class.java.simpleName)
        // Answered as soon as the dialog is shown, so the page learns of the close only from the
        // qaPanelClose event.
        callback.onSuccess(c_2.a(OpenQaPanelResultModel::class).apply { errCode = 0 })
    }
}
