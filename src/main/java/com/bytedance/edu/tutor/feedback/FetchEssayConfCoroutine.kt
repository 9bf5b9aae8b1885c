/*
 * Fetches the essay feedback configuration for a subject, then opens the first feedback dialog
 * with it. The request runs on the caller's dispatcher, and only the dialog work moves to the main
 * thread.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.turing.essay_correct.kotlin.GetEssayConfRequest
import hippo.turing.art_api.rpc.ArtApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取文章配置并初始化对话框
 */
internal class FetchEssayConfCoroutine(
    private val subject: Subject,
    private val bridgeContext:  BridgeContext,
    private val panelMethod: OpenFeedbackPanelMethod,
    private val resourceId: String
) {
    suspend fun CoroutineScope.invoke() {
        val  response =  ArtApiService.getEssayConfSync(GetEssayConfRequest(subject = subject))
        // Dialog creation touches views, so it must run on Main. The fetched response is passed
        // along unchanged.
        withContext(Dispatchers.Main) {
            OpenEssayFeedbackPanelCoroutine(bridgeContext, panelMethod, response, resourceId, subject)
                .run { invoke() }
        }
    }
}
