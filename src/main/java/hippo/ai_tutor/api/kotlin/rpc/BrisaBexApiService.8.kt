package hippo.ai_tutor.api.kotlin.rpc

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.rpc.annotation.h
import com.bytedance.rpc.annotation.j
import com.bytedance.rpc.serialize.SerializeType

import hippo.ai_tutor.api.exercise.kotlin.CreateQuestionPaperRequest
import hippo.ai_tutor.api.exercise.kotlin.CreateQuestionPaperResponse
import hippo.ai_tutor.api.exercise.kotlin.GetExerciseResultRequest
import hippo.ai_tutor.api.exercise.kotlin.GetExerciseResultResponse
import hippo.ai_tutor.api.exercise.kotlin.LoadExerciseRequest
import hippo.ai_tutor.api.exercise.kotlin.LoadExerciseResponse
import hippo.ai_tutor.api.exercise.kotlin.ReportQuestionPaperExitRequest
import hippo.ai_tutor.api.exercise.kotlin.ReportQuestionPaperExitResponse
import hippo.ai_tutor.api.exercise.kotlin.SubmitExerciseItemRequest
import hippo.ai_tutor.api.exercise.kotlin.SubmitExerciseItemResponse
import hippo.ai_tutor.api.exercise.kotlin.SubmitExerciseRequest
import hippo.ai_tutor.api.exercise.kotlin.SubmitExerciseResponse
import hippo.ai_tutor.api.kotlin.ClearConversationHistoryRequest
import hippo.ai_tutor.api.kotlin.ClearConversationHistoryResponse
import hippo.ai_tutor.api.kotlin.EvaluateMessageRequest
import hippo.ai_tutor.api.kotlin.EvaluateMessageResponse
import hippo.ai_tutor.api.kotlin.GetBrisaBexConfRequest
import hippo.ai_tutor.api.kotlin.GetBrisaBexConfResponse
import hippo.ai_tutor.api.kotlin.GetAttrRequest
import hippo.ai_tutor.api.kotlin.GetAttrResponse
import hippo.ai_tutor.api.kotlin.GetCommonFeedbackConfRequest
import hippo.ai_tutor.api.kotlin.GetCommonFeedbackConfResponse
import hippo.ai_tutor.api.kotlin.GetGameListRequest
import hippo.ai_tutor.api.kotlin.GetGameListResponse
import hippo.ai_tutor.api.kotlin.GetImTokenRequest
import hippo.ai_tutor.api.kotlin.GetImTokenResponse
import hippo.ai_tutor.api.kotlin.GetImageCreateAttrRequest
import hippo.ai_tutor.api.kotlin.GetImageCreateAttrResponse
import hippo.ai_tutor.api.kotlin.GetLiveTutorTabConfigRequest
import hippo.ai_tutor.api.kotlin.GetLiveTutorTabConfigResponse
import hippo.ai_tutor.api.kotlin.TriggerSpokenEnglishCycleEndRequest
import hippo.ai_tutor.api.kotlin.TriggerSpokenEnglishCycleEndResponse
import hippo.ai_tutor.api.kotlin.TriggerSpokenEnglishPronunciationReplyRequest
import hippo.ai_tutor.api.kotlin.TriggerSpokenEnglishPronunciationReplyResponse
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionHistoryRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionHistoryResponse
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSearchRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSearchResponse
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSearchV2Request
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSearchV2Response

/**
 * Thin suspend wrappers over the RPC service. Each one passes the request through unchanged and
 * returns the response as received, with no retry, mapping or error handling of its own.
 */
class BrisaBexApiService {

    /**
     * Members sit in the companion, so callers invoke them on the class name without creating an
     * instance.
     */
    companion object {

        // 以下方法先获取 RPC 服务，再转发请求

        suspend fun triggerSpokenEnglishCycleEnd(request: TriggerSpokenEnglishCycleEndRequest): TriggerSpokenEnglishCycleEndResponse {
            // Each wrapper brackets its call with i and o using the same number, and no two
            // wrappers share a number. Keep the pair matched and pick an unused number when adding
            // a method.
            MethodCollector.i(42322)
            // getApiService() is looked up on every call rather than kept in a field here. The
            // call suspends until the response arrives.
            val result = getApiService().triggerSpokenEnglishCycleEnd(request)
            MethodCollector.o(42322)
            return result
        }

        suspend fun triggerSpokenEnglishPronunciationReply(request: TriggerSpokenEnglishPronunciationReplyRequest): TriggerSpokenEnglishPronunciationReplyResponse {
            MethodCollector.i(42342)
            val result = getApiService().triggerSpokenEnglishPronunciationReply(request)
            MethodCollector.o(42342)
            return result
        }

        /**
         * The wrapper name and the forwarded method differ: this calls
         * getWrongBookQuestionHistory. Search for both names when tracing usages.
         */
        suspend fun wrongBookQuestionHistory(request: WrongBookQuestionHistoryRequest): WrongBookQuestionHistoryResponse {
            MethodCollector.i(42396)
            val result = getApiService().getWrongBookQuestionHistory(request)
            MethodCollector.o(42396)
            return result
        }

        /**
         * Same naming split as above: this forwards to searchWrongBookQuestion.
         */
        suspend fun wrongBookQuestionSearch(request: WrongBookQuestionSearchRequest): WrongBookQuestionSearchResponse {
            MethodCollector.i(42426)
            val result = getApiService().searchWrongBookQuestion(request)
            MethodCollector.o(42426)
            return result
        }

        /**
         * V2 has its own request and response types and forwards only to
         * searchWrongBookQuestionV2. It never falls back to the first search.
         */
        suspend fun wrongBookQuestionSearchV2(request: WrongBookQuestionSearchV2Request): WrongBookQuestionSearchV2Response {
            MethodCollector.i(42520)
            val result = getApiService().searchWrongBookQuestionV2(request)
            MethodCollector.o(42520)
            return result
        }

// AI Tutor 服务的 RPC 接口：均为 POST 请求，以 JSON 序列化
private interface BrisaBexRpc {

    /**
     * The dollar sign in each path is escaped so Kotlin keeps it as a literal character instead of
     * reading $POST as a string template, which would fail to compile. The annotation receives the
     * text "$POST /hippo/...".
     */
    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/question_paper/create")
    @h(a = true)
    suspend fun createQuestionPaper(request: CreateQuestionPaperRequest): CreateQuestionPaperResponse

    /**
     * Every endpoint carries the same three annotations, and only the path string differs. Copy
     * all three when adding an endpoint.
     */
    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/exercise/get_result")
    @h(a = true)
    suspend fun getExerciseResult(request: GetExerciseResultRequest): GetExerciseResultResponse

    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/exercise/load")
    @h(a = true)
    suspend fun loadExercise(request: LoadExerciseRequest): LoadExerciseResponse

    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/question_paper/report_exit")
    @h(a = true)
    suspend fun reportQuestionPaperExit(request: ReportQuestionPaperExitRequest): ReportQuestionPaperExitResponse

    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/exercise/item_submit")
    @h(a = true)
    suspend fun submitExerciseItem(request: SubmitExerciseItemRequest): SubmitExerciseItemResponse

    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/exercise/submit")
    @h(a = true)
    suspend fun submitExercise(request: SubmitExerciseRequest): SubmitExerciseResponse

    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/conversation/clear")
    @h(a = true)
    suspend fun clearConversationHistory(request: ClearConversationHistoryRequest): ClearConversationHistoryResponse

    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/message/evaluate")
    @h(a = true)
    suspend fun evaluateMessage(request: EvaluateMessageRequest): EvaluateMessageResponse

    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/conf/get")
    @h(a = true)
    suspend fun getBrisaBexConf(request: GetBrisaBexConfRequest): GetBrisaBexConfResponse

    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/chat_tab/attr_get")
    @h(a = true)
    suspend fun getAttr(request: GetAttrRequest): GetAttrResponse

    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/conf/get_common_feedback")
    @h(a = true)
    suspend fun getCommonFeedbackConf(request: GetCommonFeedbackConfRequest): GetCommonFeedbackConfResponse

    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/game_list/get")
    @h(a = true)
    suspend fun getGameList(request: GetGameListRequest): GetGameListResponse

    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/conversation/im/token")
    @h(a = true)
    suspend fun getImToken(request: GetImTokenRequest): GetImTokenResponse

    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/knowledge/image_attr")
    @h(a = true)
    suspend fun getImageCreateAttr(request: GetImageCreateAttrRequest): GetImageCreateAttrResponse

    @j(a = SerializeType.JSON)
    @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/realtime_call/live_tutor/get_tab_config")
    @h(a = true)
    suspend fun getLiveTutorTabConfig(request: GetLiveTutorTabConfigRequest): GetLiveTutorTabConfigResponse

}

}
}
