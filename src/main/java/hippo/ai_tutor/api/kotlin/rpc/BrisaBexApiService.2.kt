package hippo.ai_tutor.api.kotlin.rpc

import hippo.ai_tutor.api.exercise.kotlin.CreateQuestionPaperRequest
import hippo.ai_tutor.api.exercise.kotlin.CreateQuestionPaperResponse
import hippo.ai_tutor.api.kotlin.EvaluateMessageRequest
import hippo.ai_tutor.api.kotlin.EvaluateMessageResponse
import hippo.ai_tutor.api.kotlin.GetBrisaBexConfRequest
import hippo.ai_tutor.api.kotlin.GetBrisaBexConfResponse
import hippo.ai_tutor.api.kotlin.GetAttrRequest
import hippo.ai_tutor.api.kotlin.GetAttrResponse
import hippo.ai_tutor.api.kotlin.GetCommonFeedbackConfRequest
import hippo.ai_tutor.api.kotlin.GetCommonFeedbackConfResponse
import hippo.api.ai_tutor.pic_translate.kotlin.GenUniqueIdentifierRequest
import hippo.api.ai_tutor.pic_translate.kotlin.GenUniqueIdentifierResponse
import hippo.api.ai_tutor.wrong_book.kotlin.DeleteCustomBookRequest
import hippo.api.ai_tutor.wrong_book.kotlin.DeleteCustomBookResponse
import hippo.api.ai_tutor.wrong_book.kotlin.EnterWrongBookReportRequest
import hippo.api.ai_tutor.wrong_book.kotlin.EnterWrongBookReportResponse

class BrisaBexApiService {
    /**
     * Static entry points, so callers invoke BrisaBexApiService.xxxSync(...) without an instance.
     * Each method calls getApiService() afresh rather than keeping a reference, so whatever that
     * returns at call time serves the request.
     */
    companion object {

        /**
         * Suspends until the response arrives and must be called from a coroutine. Nothing here
         * catches errors, so a failed call propagates to the caller. Every method below follows
         * this same one-call pattern.
         */
        suspend fun createQuestionPaperSync(request: CreateQuestionPaperRequest): CreateQuestionPaperResponse {
            return getApiService().createQuestionPaper(request)
        }

        suspend fun deleteCustomBookSync(request: DeleteCustomBookRequest): DeleteCustomBookResponse {
            return getApiService().deleteCustomBook(request)
        }

        suspend fun enterWrongBookReportSync(request: EnterWrongBookReportRequest): EnterWrongBookReportResponse {
            return getApiService().enterWrongBookReport(request)
        }

        suspend fun evaluateMessageSync(request: EvaluateMessageRequest): EvaluateMessageResponse {
            return getApiService().evaluateMessage(request)
        }

        suspend fun genUniqueIdentifierSync(request: GenUniqueIdentifierRequest): GenUniqueIdentifierResponse {
            return getApiService().genUniqueIdentifier(request)
        }

        suspend fun getBrisaBexConfSync(request: GetBrisaBexConfRequest): GetBrisaBexConfResponse {
            return getApiService().getBrisaBexConf(request)
        }

        suspend fun getAttrSync(request: GetAttrRequest): GetAttrResponse {
            return getApiService().getAttr(request)
        }

        suspend fun getCommonFeedbackConfSync(request: GetCommonFeedbackConfRequest): GetCommonFeedbackConfResponse {
            return getApiService().getCommonFeedbackConf(request)
        }

    }
}
