package hippo.ai_tutor.api.kotlin.rpc

import hippo.ai_tutor.api.kotlin.GetLiveTutorTabConfigRequest
import hippo.ai_tutor.api.kotlin.GetLiveTutorTabConfigResponse
import hippo.ai_tutor.api.kotlin.GetOcrResultRequest
import hippo.ai_tutor.api.kotlin.GetOcrResultResponse
import hippo.ai_tutor.api.kotlin.GetRealtimeCallConfRequest
import hippo.ai_tutor.api.kotlin.GetRealtimeCallConfResponse
import hippo.ai_tutor.api.kotlin.GetSearchKnowledgeRecQuesRequest
import hippo.ai_tutor.api.kotlin.GetSearchKnowledgeRecQuesResponse
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTopicsRequest
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTopicsResponse
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateFBRequest
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateFBResponse
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateStatusRequest
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateStatusResponse

/**
 * All members live in the companion object, so callers use BrisaBexApiService.getOcrResultSync(...)
 * without creating an instance.
 */
class BrisaBexApiService {
    // Synchronous wrappers: each fetches the RPC handle and forwards the request to it.
    companion object {

        /**
         * Every wrapper is a suspend function, so it must be called from a coroutine. It looks up
         * getApiService() on each call, and any exception from the lookup or the RPC reaches the
         * caller unchanged.
         */
        suspend fun getLiveTutorTabConfigSync(request: GetLiveTutorTabConfigRequest):GetLiveTutorTabConfigResponse{
            return getApiService().getLiveTutorTabConfig(request)
        }

        suspend fun getOcrResultSync(request: GetOcrResultRequest):GetOcrResultResponse{
            return getApiService().getOcrResult(request)
        }

        /**
         * This forwards to setPicTranslateFeedback, so despite the get prefix it submits feedback.
         */
        suspend fun getPicTranslateFBSync(request: GetPicTranslateFBRequest):GetPicTranslateFBResponse{
            return getApiService().setPicTranslateFeedback(request)
        }

        suspend fun getPicTranslateStatusSync(request: GetPicTranslateStatusRequest):GetPicTranslateStatusResponse{
            return getApiService().getPicTranslateStatus(request)
        }

        suspend fun getRealtimeCallConfSync(request: GetRealtimeCallConfRequest):GetRealtimeCallConfResponse{
            return getApiService().getRealtimeCallConf(request)
        }

        /**
         * This forwards to searchKnowledgeRecQues, whose name drops the get prefix.
         */
        suspend fun getSearchKnowledgeRecQuesSync(request: GetSearchKnowledgeRecQuesRequest):GetSearchKnowledgeRecQuesResponse{
            return getApiService().searchKnowledgeRecQues(request)
        }

        suspend fun getSpokenEnglishTopicsSync(request: GetSpokenEnglishTopicsRequest):GetSpokenEnglishTopicsResponse{
            return getApiService().getSpokenEnglishTopics(request)
        }

    }
}
