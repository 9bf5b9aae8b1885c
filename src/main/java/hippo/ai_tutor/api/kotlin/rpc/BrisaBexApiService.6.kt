package hippo.ai_tutor.api.kotlin.rpc

import hippo.ai_tutor.api.exercise.kotlin.ReportQuestionPaperExitRequest
import hippo.ai_tutor.api.exercise.kotlin.ReportQuestionPaperExitResponse
import hippo.ai_tutor.api.kotlin.StartCallRequest
import hippo.ai_tutor.api.kotlin.StartCallResponse
import hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackReq
import hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackResp
import hippo.api.ai_tutor.pic_translate.kotlin.PicTranslateRequest
import hippo.api.ai_tutor.pic_translate.kotlin.PicTranslateResponse
import hippo.api.ai_tutor.strategy.kotlin.ReportStrategyMetricsRequest
import hippo.api.ai_tutor.strategy.kotlin.ReportStrategyMetricsResponse
import hippo.api.ai_tutor.wrong_book.kotlin.OperateWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.OperateWrongBookQuestionResponse
import hippo.api.ai_tutor.wrong_book.kotlin.SortCustomizeBookRequest
import hippo.api.ai_tutor.wrong_book.kotlin.SortCustomizeBookResponse

/**
 * Thin suspend wrappers over the service returned by getApiService(). Nothing here catches errors,
 * so any failure from the lookup or the call reaches the caller.
 */
class BrisaBexApiService {

    /**
     * Members live in the companion so callers use them without creating an instance. Each call
     * looks the service up again; nothing is cached in this class.
     */
    companion object {

        /**
         * Suspends until the response arrives and returns it as-is, without retry or default.
         */
        suspend fun operateWrongBookQuestionSync(request: OperateWrongBookQuestionRequest): OperateWrongBookQuestionResponse {
            val apiService = getApiService()
            return apiService.operateWrongBookQuestion(request)
        }

        suspend fun picTranslateSync(request: PicTranslateRequest): PicTranslateResponse {
            val rpc = getApiService()
            return rpc.picTranslate(request)
        }

        suspend fun reportQuestionPaperExitSync(request: ReportQuestionPaperExitRequest): ReportQuestionPaperExitResponse {
            val rpc = getApiService()
            return rpc.reportQuestionPaperExit(request)
        }

        /**
         * This wrapper's name differs from the method it calls, reportStrategyMetrics.
         */
        suspend fun reportStrategyMetricsRequestSync(request: ReportStrategyMetricsRequest): ReportStrategyMetricsResponse {
            val apiService = getApiService()
            return apiService.reportStrategyMetrics(request)
        }

        suspend fun sortCustomizeBookSync(request: SortCustomizeBookRequest): SortCustomizeBookResponse {
            val apiService = getApiService()
            return apiService.sortCustomizeBook(request)
        }

        /**
         * This wrapper's name differs from the method it calls, startCall.
         */
        suspend fun startRealtimeCallSync(request: StartCallRequest): StartCallResponse {
            val apiService = getApiService()
            return apiService.startCall(request)
        }

        suspend fun submitConversationFeedbackSync(request: SubmitConversationFeedbackReq): SubmitConversationFeedbackResp {
            val apiService = getApiService()
            return apiService.submitConversationFeedback(request)
        }

    }

}
