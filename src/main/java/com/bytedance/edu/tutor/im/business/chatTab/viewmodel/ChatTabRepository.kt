/*
 * Builds and sends the chat tab's server requests through BrisaBexApiService; each is a suspend
 * call that returns the raw response. The cold-start and clear-history requests follow one
 * pattern: the app id comes from AppInfoService, string ids are parsed to Long, and a BizParams
 * tags the call with the IntegratedChat scene. The other three calls send requests built with no
 * arguments.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.ai_tutor.api.kotlin.ClearConversationHistoryRequest
import hippo.ai_tutor.api.kotlin.ClearConversationHistoryResponse
import hippo.ai_tutor.api.kotlin.GetGameListRequest
import hippo.ai_tutor.api.kotlin.GetGameListResponse
import hippo.ai_tutor.api.kotlin.GetImageCreateAttrRequest
import hippo.ai_tutor.api.kotlin.GetImageCreateAttrResponse
import hippo.ai_tutor.api.kotlin.GetSearchKnowledgeRecQuesRequest
import hippo.ai_tutor.api.kotlin.GetSearchKnowledgeRecQuesResponse
import hippo.ai_tutor.api.kotlin.TriggerColdStartMessageRequest
import hippo.ai_tutor.api.kotlin.TriggerColdStartMessageResponse
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes

/**
 * The chat tab's server calls, built the way the tab's loaders build them.
 */
object ChatTabRepository {

    /**
     * Asks for the cold-start card of the conversation; ids that are not numbers go as 0 and none.
     */
    suspend fun requestColdBoot(conversationId: String, coldStartPushId: String?): TriggerColdStartMessageResponse {
        // A missing service, a null aid or an aid that is not a number all become 0, so the
        // request is still sent. For example, aid "abc" gives 0L.
        val aid = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L
        // The two ids fall back differently. A conversationId of "12a" is sent as 0L, but a null
        // or non-numeric push id is sent as null, not 0.
        return BrisaBexApiService.triggerColdStartMessageSync(
            TriggerColdStartMessageRequest(
                conversationId.toLongOrNull() ?: 0L,
                coldStartPushId?.toLongOrNull(),
                BizParams(aid, BizScenes.IntegratedChat.value.toLong())
            )
        )
    }

    /**
     * Starts the conversation over: the server drops its history.
     */
    suspend fun reloadConversation(conversationId: String): ClearConversationHistoryResponse {
        // This uses the same aid fallback as requestColdBoot: no service or an unparsable aid
        // sends 0.
        val aid = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L
        // An unparsable conversationId is sent as 0L. The scene is the same IntegratedChat value
        // the cold start uses.
        return BrisaBexApiService.clearConversationHistorySync(
            ClearConversationHistoryRequest(
                conversationId.toLongOrNull() ?: 0L,
                BizParams(aid, BizScenes.IntegratedChat.value.toLong())
            )
        )
    }

    suspend fun getGameList(conversationId: String): GetGameListResponse =
        BrisaBexApiService.getGameListSync(GetGameListRequest())

    suspend fun getImageCreateAttr(): GetImageCreateAttrResponse =
        BrisaBexApiService.getImageCreateAttrSync(GetImageCreateAttrRequest())

    /**
     * As in getGameList and getImageCreateAttr, the request uses only its constructor defaults.
     * This method catches nothing, so whatever the call throws reaches the suspending caller.
     */
    suspend fun getRecommend(conversationId: String): GetSearchKnowledgeRecQuesResponse =
        BrisaBexApiService.getSearchKnowledgeRecQuesSync(GetSearchKnowledgeRecQuesRequest())
}
