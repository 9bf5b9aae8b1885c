package hippo.ai_tutor.api.kotlin.rpc

import com.bytedance.rpc.RpcService
import hippo.ai_tutor.api.kotlin.ClearConversationHistoryRequest
import hippo.ai_tutor.api.kotlin.ClearConversationHistoryResponse
import hippo.api.ai_tutor.turing_tag.kotlin.BatchCreateTuringTagReq
import hippo.api.ai_tutor.turing_tag.kotlin.BatchCreateTuringTagResp
import hippo.api.ai_tutor.turing_tag.kotlin.BatchDeleteTuringTagReq
import hippo.api.ai_tutor.turing_tag.kotlin.BatchDeleteTuringTagResp
import hippo.api.ai_tutor.turing_tag.kotlin.BatchUpdateTuringTagReq
import hippo.api.ai_tutor.turing_tag.kotlin.BatchUpdateTuringTagResp
import hippo.api.ai_tutor.wrong_book.kotlin.AddWrongQuestionForReviewRollbackRequest
import hippo.api.ai_tutor.wrong_book.kotlin.AddWrongQuestionForReviewRollbackResponse
import hippo.api.ai_tutor.wrong_book.kotlin.BatchDeleteWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.BatchDeleteWrongBookQuestionResponse
import hippo.api.ai_tutor.wrong_book.kotlin.BatchEditWrongBookQuestionsRequest
import hippo.api.ai_tutor.wrong_book.kotlin.BatchEditWrongBookQuestionsResponse

// Sync wrappers that obtain the RPC proxy and forward each request to it.
class BrisaBexApiService {

    /**
     * Every wrapper calls getApiService, so the proxy is fetched from RpcService on each request
     * rather than kept in a field. Nothing here catches or retries, so any RPC failure reaches the
     * caller.
     */
    companion object {

        private suspend fun getApiService(): BrisaBexRpc {
            return RpcService.getProxy(BrisaBexRpc::class.java)
        }

        /**
         * Despite the Sync suffix, these are suspend functions: callers must run in a coroutine,
         * and the result is whatever the proxy call returns.
         */
        suspend fun addWrongQuestionForReviewRollbackSync(
            request: AddWrongQuestionForReviewRollbackRequest
        ): AddWrongQuestionForReviewRollbackResponse {
            // The RPC method is named rollbackAddWrongQuestionForReview, with the words in a
            // different order from this wrapper's name.
            return getApiService().rollbackAddWrongQuestionForReview(request)
        }

        suspend fun batchCreateTuringTagSync(request: BatchCreateTuringTagReq): BatchCreateTuringTagResp {
            return getApiService().batchCreateTuringTag(request)
        }

        suspend fun batchDeleteTuringTagSync(request: BatchDeleteTuringTagReq): BatchDeleteTuringTagResp {
            return getApiService().batchDeleteTuringTag(request)
        }

        suspend fun batchDeleteWrongBookQuestionSync(request: BatchDeleteWrongBookQuestionRequest)
                : BatchDeleteWrongBookQuestionResponse {
            return getApiService().batchDeleteWrongBookQuestion(request)
        }


        //批量编辑错题内容
        suspend fun batchEditWrongBookQuestionsSync(request: BatchEditWrongBookQuestionsRequest)
                : BatchEditWrongBookQuestionsResponse {
            return getApiService().batchEditWrongBookQuestions(request)
        }


        //更新图灵标
        suspend fun batchUpdateTuringTagSync(request: BatchUpdateTuringTagReq): BatchUpdateTuringTagResp {
            return getApiService().batchUpdateTuringTag(request)
        }

        //清空对话历史记录
        suspend fun clearConversationHistorySync(request: ClearConversationHistoryRequest)
                : ClearConversationHistoryResponse {
            return getApiService().clearConversationHistory(request)
        }
    }

}
