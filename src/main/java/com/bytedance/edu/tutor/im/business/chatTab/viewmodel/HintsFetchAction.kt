/*
 * Fetches recommended questions for the hints area and always posts FINISH_LOAD to hintsLiveData,
 * with the server list only on success.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.bytedance.edu.tutor.im.business.chatTab.View.HintsStatus
import com.bytedance.edu.tutor.utils.isSuccess
import hippo.ai_tutor.api.kotlin.GetSearchKnowledgeRecQuesRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService

suspend fun fetchHintsAction(req: GetSearchKnowledgeRecQuesRequest, model: ChatCoreViewModel) {
    val resp = BrisaBexApiService.getSearchKnowledgeRecQuesSync(req)
    // A failed status or an empty list both fall back to getRecommendInfos, matching
    // hintsFallbackAction.
    if (resp.statusInfo.isSuccess() && resp.recList.isNotEmpty()) {
        model.hintsLiveData.postValue(Pair(HintsStatus.FINISH_LOAD, resp.recList))
    } else {
        model.hintsLiveData.postValue(Pair(HintsStatus.FINISH_LOAD, model.getRecommendInfos()))
    }
}
