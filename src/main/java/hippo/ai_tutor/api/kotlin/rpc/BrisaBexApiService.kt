/*
 * Exposes suspend functions that send typed requests to the AI tutor backend and return its typed
 * responses. Each public function in the companion object calls getApiService to get an RpcService
 * proxy for the private BrisaBexRpc interface. It passes its single request object to one
 * interface method and returns that method's result unchanged. The route string for every call
 * lives only in the annotations on the interface methods, so the wrappers carry no paths. Nothing
 * is kept between calls and no call order is required. Some wrappers also bracket the call with
 * MethodCollector.i and MethodCollector.o using a number of their own.
 */
package hippo.ai_tutor.api.kotlin.rpc

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.rpc.RpcService
import com.bytedance.rpc.annotation.f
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
import hippo.ai_tutor.api.kotlin.GetAttrRequest
import hippo.ai_tutor.api.kotlin.GetAttrResponse
import hippo.ai_tutor.api.kotlin.GetBrisaBexConfRequest
import hippo.ai_tutor.api.kotlin.GetBrisaBexConfResponse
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
import hippo.ai_tutor.api.kotlin.GetOcrResultRequest
import hippo.ai_tutor.api.kotlin.GetOcrResultResponse
import hippo.ai_tutor.api.kotlin.GetRealtimeCallConfRequest
import hippo.ai_tutor.api.kotlin.GetRealtimeCallConfResponse
import hippo.ai_tutor.api.kotlin.GetSearchKnowledgeRecQuesRequest
import hippo.ai_tutor.api.kotlin.GetSearchKnowledgeRecQuesResponse
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTopicsRequest
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTopicsResponse
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTranslationRequest
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTranslationResponse
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.ai_tutor.api.kotlin.OpenConversationResponse
import hippo.ai_tutor.api.kotlin.StartCallRequest
import hippo.ai_tutor.api.kotlin.StartCallResponse
import hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackReq
import hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackResp
import hippo.ai_tutor.api.kotlin.SubmitRealtimeCallRecordRequest
import hippo.ai_tutor.api.kotlin.SubmitRealtimeCallRecordResponse
import hippo.ai_tutor.api.kotlin.TriggerColdStartMessageRequest
import hippo.ai_tutor.api.kotlin.TriggerColdStartMessageResponse
import hippo.ai_tutor.api.kotlin.TriggerMessageRetryRequest
import hippo.ai_tutor.api.kotlin.TriggerMessageRetryResponse
import hippo.ai_tutor.api.kotlin.TriggerSpokenEnglishCycleEndRequest
import hippo.ai_tutor.api.kotlin.TriggerSpokenEnglishCycleEndResponse
import hippo.ai_tutor.api.kotlin.TriggerSpokenEnglishPronunciationReplyRequest
import hippo.ai_tutor.api.kotlin.TriggerSpokenEnglishPronunciationReplyResponse
import hippo.api.ai_tutor.live_tutor.kotlin.GetLiveTutorFixedQueryRequest
import hippo.api.ai_tutor.live_tutor.kotlin.GetLiveTutorFixedQueryResponse
import hippo.api.ai_tutor.live_tutor.kotlin.GetLiveTutorNoConsumeHistoryRequest
import hippo.api.ai_tutor.live_tutor.kotlin.GetLiveTutorNoConsumeHistoryResponse
import hippo.api.ai_tutor.live_tutor.kotlin.MarkConsumeRequest
import hippo.api.ai_tutor.live_tutor.kotlin.MarkConsumeResponse
import hippo.api.ai_tutor.pic_translate.kotlin.GenUniqueIdentifierRequest
import hippo.api.ai_tutor.pic_translate.kotlin.GenUniqueIdentifierResponse
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateFBRequest
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateFBResponse
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateStatusRequest
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateStatusResponse
import hippo.api.ai_tutor.pic_translate.kotlin.PicTranslateRequest
import hippo.api.ai_tutor.pic_translate.kotlin.PicTranslateResponse
import hippo.api.ai_tutor.pic_translate.kotlin.TextTranslateRequest
import hippo.api.ai_tutor.pic_translate.kotlin.TextTranslateResponse
import hippo.api.ai_tutor.strategy.kotlin.ReportStrategyMetricsRequest
import hippo.api.ai_tutor.strategy.kotlin.ReportStrategyMetricsResponse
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
import hippo.api.ai_tutor.wrong_book.kotlin.DeleteCustomBookRequest
import hippo.api.ai_tutor.wrong_book.kotlin.DeleteCustomBookResponse
import hippo.api.ai_tutor.wrong_book.kotlin.EnterWrongBookReportRequest
import hippo.api.ai_tutor.wrong_book.kotlin.EnterWrongBookReportResponse
import hippo.api.ai_tutor.wrong_book.kotlin.GetCustomizeBookListRequest
import hippo.api.ai_tutor.wrong_book.kotlin.GetCustomizeBookListResponse
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongBookBubbleRequest
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongBookBubbleResponse
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongBookQuestionsRedPotRequest
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongBookQuestionsRedPotResponse
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongQuestionTagPanelReq
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongQuestionTagPanelResp
import hippo.api.ai_tutor.wrong_book.kotlin.OperateWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.OperateWrongBookQuestionResponse
import hippo.api.ai_tutor.wrong_book.kotlin.SortCustomizeBookRequest
import hippo.api.ai_tutor.wrong_book.kotlin.SortCustomizeBookResponse
import hippo.api.ai_tutor.wrong_book.kotlin.SubmitWrongBookNoteRequest
import hippo.api.ai_tutor.wrong_book.kotlin.SubmitWrongBookNoteResponse
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionHistoryRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionHistoryResponse
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSearchRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSearchResponse
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSearchV2Request
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSearchV2Response

// Sync wrappers that obtain the RPC proxy and forward each request to it.
class BrisaBexApiService {

    /**
     * Everything lives in the companion object, so callers write
     * BrisaBexApiService.loadExerciseSync(request) and never create an instance; the class has no
     * members outside the companion.
     */
    companion object {

        /**
         * Interpolated as $API_PREFIX into most route strings below, for example "\$POST
         * $API_PREFIX/message/retry" becomes "$POST /hippo/ai_tutor/v1/message/retry". The first
         * block of interface methods spells "/hippo/ai_tutor/v1" out literally and the v2 routes
         * are written in full, so changing this constant moves neither group.
         */
        private const val API_PREFIX = "/hippo/ai_tutor/v1"

        /**
         * Every wrapper goes through this function, so it is the single place where the
         * BrisaBexRpc proxy is requested. It has to stay private: Kotlin rejects a public function
         * whose return type is the private interface.
         */
        private suspend fun getApiService(): BrisaBexRpc {
            // Passes the interface's Class object and returns whatever RpcService gives back, with
            // no null check or error handling here; any failure from getProxy surfaces in the
            // wrapper that called it.
            return RpcService.getProxy(BrisaBexRpc::class.java)
        }

        /**
         * The wrapper and RPC names differ: this forwards to rollbackAddWrongQuestionForReview,
         * whose route is wrong_book/review/rollback_add under the v1 prefix.
         */
        suspend fun addWrongQuestionForReviewRollbackSync(
            request: AddWrongQuestionForReviewRollbackRequest
        ): AddWrongQuestionForReviewRollbackResponse {
            // The response is neither inspected nor changed, and an exception thrown by the RPC
            // call propagates straight to the caller, as in every wrapper here.
            return getApiService().rollbackAddWrongQuestionForReview(request)
        }

        /**
         * Forwards to batchCreateTuringTag, route turing_tag/batch_create; the turing_tag calls
         * use Req and Resp type names instead of Request and Response.
         */
        suspend fun batchCreateTuringTagSync(request: BatchCreateTuringTagReq): BatchCreateTuringTagResp {
            return getApiService().batchCreateTuringTag(request)
        }

        /**
         * Forwards to batchDeleteTuringTag, route turing_tag/batch_delete under the v1 prefix.
         */
        suspend fun batchDeleteTuringTagSync(request: BatchDeleteTuringTagReq): BatchDeleteTuringTagResp {
            return getApiService().batchDeleteTuringTag(request)
        }

        /**
         * Forwards to batchDeleteWrongBookQuestion, whose route is plain wrong_book/delete with no
         * "batch" segment, so searching routes by the wrapper name will not find it.
         */
        suspend fun batchDeleteWrongBookQuestionSync(request: BatchDeleteWrongBookQuestionRequest)
                : BatchDeleteWrongBookQuestionResponse {
            return getApiService().batchDeleteWrongBookQuestion(request)
        }

        //批量编辑错题内容
        suspend fun batchEditWrongBookQuestionsSync(request: BatchEditWrongBookQuestionsRequest)
                : BatchEditWrongBookQuestionsResponse {
            // Route is wrong_book/edit under the v1 prefix; the request carries the batch of
            // questions to change.
            return getApiService().batchEditWrongBookQuestions(request)
        }

        //更新图灵标
        suspend fun batchUpdateTuringTagSync(request: BatchUpdateTuringTagReq): BatchUpdateTuringTagResp {
            // Route is turing_tag/batch_update under the v1 prefix, alongside the create and
            // delete calls above.
            return getApiService().batchUpdateTuringTag(request)
        }

        //清空对话历史记录
        suspend fun clearConversationHistorySync(request: ClearConversationHistoryRequest)
                : ClearConversationHistoryResponse {
            // Route is conversation/clear, written in the interface as a literal v1 path rather
            // than through API_PREFIX.
            return getApiService().clearConversationHistory(request)
        }

        /**
         * Route is question_paper/create, also a literal v1 path; the paper's exit is reported
         * separately through reportQuestionPaperExitSync.
         */
        suspend fun createQuestionPaperSync(request: CreateQuestionPaperRequest): CreateQuestionPaperResponse {
            return getApiService().createQuestionPaper(request)
        }

        /**
         * Unlike most wrong-book calls, this targets a v2 path,
         * /hippo/ai_tutor/v2/wrong_book/custom_book/delete, which is hard-coded in its annotation
         * and ignores API_PREFIX.
         */
        suspend fun deleteCustomBookSync(request: DeleteCustomBookRequest): DeleteCustomBookResponse {
            return getApiService().deleteCustomBook(request)
        }

        /**
         * Route is wrong_book/enter_report under the v1 prefix.
         */
        suspend fun enterWrongBookReportSync(request: EnterWrongBookReportRequest): EnterWrongBookReportResponse {
            return getApiService().enterWrongBookReport(request)
        }

        /**
         * Route is message/evaluate, a literal v1 path.
         */
        suspend fun evaluateMessageSync(request: EvaluateMessageRequest): EvaluateMessageResponse {
            return getApiService().evaluateMessage(request)
        }

        /**
         * Route is pic_translate/gen_identifier under the v1 prefix.
         */
        suspend fun genUniqueIdentifierSync(request: GenUniqueIdentifierRequest): GenUniqueIdentifierResponse {
            return getApiService().genUniqueIdentifier(request)
        }

        /**
         * Route is conf/get, a literal v1 path.
         */
        suspend fun getBrisaBexConfSync(request: GetBrisaBexConfRequest): GetBrisaBexConfResponse {
            return getApiService().getBrisaBexConf(request)
        }

        /**
         * Route is chat_tab/attr_get, a literal v1 path.
         */
        suspend fun getAttrSync(request: GetAttrRequest): GetAttrResponse {
            return getApiService().getAttr(request)
        }

        /**
         * Route is conf/get_common_feedback, a literal v1 path.
         */
        suspend fun getCommonFeedbackConfSync(request: GetCommonFeedbackConfRequest): GetCommonFeedbackConfResponse {
            return getApiService().getCommonFeedbackConf(request)
        }

        /**
         * First of the wrappers that surround the call with MethodCollector.i and
         * MethodCollector.o. Both calls in one wrapper use the same number (39909 here), and each
         * such wrapper has its own number, so a copied wrapper needs a matching pair of its own.
         */
        suspend fun getCustomizeBookListSync(request: GetCustomizeBookListRequest): GetCustomizeBookListResponse {
            MethodCollector.i(39909)
            // The result is held in a local so that MethodCollector.o runs after the RPC returns
            // and before the value is handed back. There is no finally block, so when the call
            // throws, o is not reached for that invocation.
            val res = getApiService().getCustomizeBookList(request)
            MethodCollector.o(39909)
            return res
        }

        /**
         * Route is exercise/get_result (literal v1); both collector calls use 39925.
         */
        suspend fun getExerciseResultSync(request: GetExerciseResultRequest): GetExerciseResultResponse {
            MethodCollector.i(39925)
            val res = getApiService().getExerciseResult(request)
            MethodCollector.o(39925)
            return res
        }

        /**
         * Route is game_list/get (literal v1); both collector calls use 40022.
         */
        suspend fun getGameListSync(request: GetGameListRequest): GetGameListResponse {
            MethodCollector.i(40022)
            val res = getApiService().getGameList(request)
            MethodCollector.o(40022)
            return res
        }

        /**
         * Route is conversation/im/token (literal v1); both collector calls use 40136.
         */
        suspend fun getImTokenSync(request: GetImTokenRequest): GetImTokenResponse {
            MethodCollector.i(40136)
            val res = getApiService().getImToken(request)
            MethodCollector.o(40136)
            return res
        }

        /**
         * Route is knowledge/image_attr (literal v1); both collector calls use 40226.
         */
        suspend fun getImageCreateAttrSync(request: GetImageCreateAttrRequest): GetImageCreateAttrResponse {
            MethodCollector.i(40226)
            val res = getApiService().getImageCreateAttr(request)
            MethodCollector.o(40226)
            return res
        }

        /**
         * Route is realtime_call/live_tutor/get_fixed_query under API_PREFIX; collector number
         * 40325, one below the next wrapper's 40326.
         */
        suspend fun getLiveTutorFixedQuerySync(request: GetLiveTutorFixedQueryRequest): GetLiveTutorFixedQueryResponse {
            MethodCollector.i(40325)
            val res = getApiService().getLiveTutorFixedQuery(request)
            MethodCollector.o(40325)
            return res
        }

        /**
         * Route is realtime_call/live_tutor/no_consume_history; pairs with markConsumeSync, which
         * posts to live_tutor/mark_consume.
         */
        suspend fun getLiveTutorNoConsumeHistorySync(request: GetLiveTutorNoConsumeHistoryRequest): GetLiveTutorNoConsumeHistoryResponse {
            MethodCollector.i(40326)
            val res = getApiService().getLiveTutorNoConsumeHistory(request)
            MethodCollector.o(40326)
            return res
        }

        /**
         * Route is realtime_call/live_tutor/get_tab_config, written as a literal v1 path, unlike
         * the other live_tutor routes that use API_PREFIX.
         */
        suspend fun getLiveTutorTabConfigSync(request: GetLiveTutorTabConfigRequest):GetLiveTutorTabConfigResponse{
            return getApiService().getLiveTutorTabConfig(request)
        }

        /**
         * Route is translation/ocr_get under API_PREFIX.
         */
        suspend fun getOcrResultSync(request: GetOcrResultRequest):GetOcrResultResponse{
            return getApiService().getOcrResult(request)
        }

        /**
         * Despite the "get" wrapper name, this forwards to setPicTranslateFeedback, route
         * pic_translate/set_pic_translate_feedback; the request and response types keep their
         * GetPicTranslateFB names.
         */
        suspend fun getPicTranslateFBSync(request: GetPicTranslateFBRequest):GetPicTranslateFBResponse{
            return getApiService().setPicTranslateFeedback(request)
        }

        /**
         * Route is pic_translate/get_pic_translate_status under API_PREFIX.
         */
        suspend fun getPicTranslateStatusSync(request: GetPicTranslateStatusRequest):GetPicTranslateStatusResponse{
            return getApiService().getPicTranslateStatus(request)
        }

        /**
         * Route is realtime_call/get_realtime_call_conf under API_PREFIX.
         */
        suspend fun getRealtimeCallConfSync(request: GetRealtimeCallConfRequest):GetRealtimeCallConfResponse{
            return getApiService().getRealtimeCallConf(request)
        }

        /**
         * Forwards to searchKnowledgeRecQues, route knowledge/search_rec, so the "get" in the
         * wrapper name does not appear in the RPC method or the path.
         */
        suspend fun getSearchKnowledgeRecQuesSync(request: GetSearchKnowledgeRecQuesRequest):GetSearchKnowledgeRecQuesResponse{
            return getApiService().searchKnowledgeRecQues(request)
        }

        /**
         * Route is spoken_english/get_topics under API_PREFIX.
         */
        suspend fun getSpokenEnglishTopicsSync(request: GetSpokenEnglishTopicsRequest):GetSpokenEnglishTopicsResponse{
            return getApiService().getSpokenEnglishTopics(request)
        }

        // Each wrapper fetches the RPC service first and then forwards the request to it.
        suspend fun getSpokenEnglishTranslationSync(request: GetSpokenEnglishTranslationRequest): GetSpokenEnglishTranslationResponse =
            getApiService().getSpokenEnglishTranslation(request)

        /**
         * Expression-body form, equivalent to the block bodies above; route is
         * wrong_book/home/bubble.
         */
        suspend fun getWrongBookBubbleSync(request: GetWrongBookBubbleRequest): GetWrongBookBubbleResponse =
            getApiService().getWrongBookBubble(request)

        /**
         * Route is wrong_book/red_pot under API_PREFIX.
         */
        suspend fun getWrongBookQuestionsRedPotSync(request: GetWrongBookQuestionsRedPotRequest): GetWrongBookQuestionsRedPotResponse =
            getApiService().getWrongBookQuestionsRedPot(request)

        /**
         * Route is wrong_book/get_tag_panel under API_PREFIX.
         */
        suspend fun getWrongQuestionTagPanelSync(request: GetWrongQuestionTagPanelReq): GetWrongQuestionTagPanelResp =
            getApiService().getWrongQuestionTagPanel(request)

        /**
         * Route is exercise/load, a literal v1 path; results come back through
         * getExerciseResultSync.
         */
        suspend fun loadExerciseSync(request: LoadExerciseRequest): LoadExerciseResponse =
            getApiService().loadExercise(request)

        /**
         * Route is realtime_call/live_tutor/mark_consume under API_PREFIX.
         */
        suspend fun markConsumeSync(request: MarkConsumeRequest): MarkConsumeResponse =
            getApiService().markConsume(request)

        /**
         * Route is conversation/open under API_PREFIX.
         */
        suspend fun openConversationSync(request: OpenConversationRequest): OpenConversationResponse =
            getApiService().openConversation(request)

        /**
         * Storing the proxy in a local before calling is equivalent to the chained form; route is
         * wrong_book/operate_question.
         */
        suspend fun operateWrongBookQuestionSync(request: OperateWrongBookQuestionRequest): OperateWrongBookQuestionResponse {
            val apiService = getApiService()
            return apiService.operateWrongBookQuestion(request)
        }

        /**
         * Route is pic_translate/pic_translate under API_PREFIX; status and feedback for the same
         * feature go through the other pic_translate wrappers.
         */
        suspend fun picTranslateSync(request: PicTranslateRequest): PicTranslateResponse {
            val rpc = getApiService()
            return rpc.picTranslate(request)
        }

        /**
         * Route is question_paper/report_exit, a literal v1 path.
         */
        suspend fun reportQuestionPaperExitSync(request: ReportQuestionPaperExitRequest): ReportQuestionPaperExitResponse {
            val rpc = getApiService()
            return rpc.reportQuestionPaperExit(request)
        }

        /**
         * This is the only wrapper whose name keeps "Request" before "Sync"; it forwards to
         * reportStrategyMetrics, route strategy/metrics_report.
         */
        suspend fun reportStrategyMetricsRequestSync(request: ReportStrategyMetricsRequest): ReportStrategyMetricsResponse {
            val apiService = getApiService()
            return apiService.reportStrategyMetrics(request)
        }

        /**
         * Sorting uses a hard-coded v2 path, /hippo/ai_tutor/v2/wrong_book/customize_book/sort.
         * Listing the same books uses v1 wrong_book/home/customize_book, and deleting uses
         * custom_book rather than customize_book.
         */
        suspend fun sortCustomizeBookSync(request: SortCustomizeBookRequest): SortCustomizeBookResponse {
            val apiService = getApiService()
            return apiService.sortCustomizeBook(request)
        }

        /**
         * Forwards to startCall, route realtime_call/start; the call record is sent later through
         * submitRealtimeCallRecordSync.
         */
        suspend fun startRealtimeCallSync(request: StartCallRequest): StartCallResponse {
            val apiService = getApiService()
            return apiService.startCall(request)
        }

        /**
         * Route is conversation/feedback under API_PREFIX; the request and response types use the
         * Req and Resp suffixes.
         */
        suspend fun submitConversationFeedbackSync(request: SubmitConversationFeedbackReq): SubmitConversationFeedbackResp {
            val apiService = getApiService()
            return apiService.submitConversationFeedback(request)
        }

        // Each wrapper obtains the RPC service first and then forwards the request to it.

        /**
         * 提交习题
         */
        suspend fun submitExerciseSync(request: SubmitExerciseRequest): SubmitExerciseResponse =
            getApiService().submitExercise(request)

        /**
         * 提交习题item结果
         */
        suspend fun submitExerciseItemSync(request: SubmitExerciseItemRequest): SubmitExerciseItemResponse =
            getApiService().submitExerciseItem(request)

        /**
         * 提交通话记录
         */
        suspend fun submitRealtimeCallRecordSync(request: SubmitRealtimeCallRecordRequest): SubmitRealtimeCallRecordResponse =
            getApiService().submitRealtimeCallRecord(request)

        /**
         * 提交错题笔记
         */
        suspend fun submitWrongBookNoteSync(request: SubmitWrongBookNoteRequest): SubmitWrongBookNoteResponse =
            getApiService().submitWrongBookNote(request)

        /**
         * 文本翻译接口
         */
        suspend fun textTranslateSync(request: TextTranslateRequest): TextTranslateResponse =
            getApiService().textTranslate(request)

        /**
         * 触发冷启消息
         */
        suspend fun triggerColdStartMessageSync(request: TriggerColdStartMessageRequest): TriggerColdStartMessageResponse =
            getApiService().triggerColdStartMessage(request)

        /**
         * 消息重试
         */
        suspend fun triggerMessageRetrySync(request: TriggerMessageRetryRequest): TriggerMessageRetryResponse =
            getApiService().triggerMessageRetry(request)

        // 以下方法先获取 RPC 服务，再转发请求

        suspend fun triggerSpokenEnglishCycleEnd(request: TriggerSpokenEnglishCycleEndRequest): TriggerSpokenEnglishCycleEndResponse {
            // This wrapper has the same name as the RPC method it calls, but the call is made on
            // the object returned by getApiService(), so it resolves to the BrisaBexRpc method and
            // not back to this function. Route is spoken_english/cycle_end and the collector
            // number is 42322.
            MethodCollector.i(42322)
            val result = getApiService().triggerSpokenEnglishCycleEnd(request)
            MethodCollector.o(42322)
            return result
        }

        /**
         * Same name-sharing as the wrapper above, so it is not recursive; route is
         * spoken_english/pronunciation_reply and both collector calls use 42342.
         */
        suspend fun triggerSpokenEnglishPronunciationReply(request: TriggerSpokenEnglishPronunciationReplyRequest): TriggerSpokenEnglishPronunciationReplyResponse {
            MethodCollector.i(42342)
            val result = getApiService().triggerSpokenEnglishPronunciationReply(request)
            MethodCollector.o(42342)
            return result
        }

        /**
         * Forwards to getWrongBookQuestionHistory, route wrong_book/history under API_PREFIX;
         * collector number 42396.
         */
        suspend fun wrongBookQuestionHistory(request: WrongBookQuestionHistoryRequest): WrongBookQuestionHistoryResponse {
            MethodCollector.i(42396)
            val result = getApiService().getWrongBookQuestionHistory(request)
            MethodCollector.o(42396)
            return result
        }

        /**
         * Forwards to searchWrongBookQuestion, route wrong_book/search under the v1 prefix;
         * collector number 42426.
         */
        suspend fun wrongBookQuestionSearch(request: WrongBookQuestionSearchRequest): WrongBookQuestionSearchResponse {
            MethodCollector.i(42426)
            val result = getApiService().searchWrongBookQuestion(request)
            MethodCollector.o(42426)
            return result
        }

        /**
         * Differs from the search above only in its types and its hard-coded v2 path,
         * /hippo/ai_tutor/v2/wrong_book/search; both routes end in wrong_book/search, and
         * API_PREFIX affects only the v1 one.
         */
        suspend fun wrongBookQuestionSearchV2(request: WrongBookQuestionSearchV2Request): WrongBookQuestionSearchV2Response {
            MethodCollector.i(42520)
            val result = getApiService().searchWrongBookQuestionV2(request)
            MethodCollector.o(42520)
            return result
        }

        // Remote calls for the AI tutor endpoints, all sent as JSON POST requests.
        // AI Tutor 服务的 RPC 接口：均为 POST 请求，以 JSON 序列化
        private interface BrisaBexRpc {
            /**
             * In this first block the annotation is written with its fully qualified name and a
             * literal "/hippo/ai_tutor/v1" path. The "\$" escape makes "$POST" literal text rather
             * than a template reference, so the final value is "$POST
             * /hippo/ai_tutor/v1/question_paper/create".
             */
            @j(a = SerializeType.JSON)
            @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/question_paper/create")
            @h(a = true)
            suspend fun createQuestionPaper(request: CreateQuestionPaperRequest): CreateQuestionPaperResponse

            /**
             * Literal v1 path exercise/get_result; keep the path in step with
             * getExerciseResultSync, the only caller.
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

            /**
             * Literal v1 path; this and the other conversation routes below (open, feedback,
             * im/token) share the conversation segment.
             */
            @j(a = SerializeType.JSON)
            @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/conversation/clear")
            @h(a = true)
            suspend fun clearConversationHistory(request: ClearConversationHistoryRequest): ClearConversationHistoryResponse

            @j(a = SerializeType.JSON)
            @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/message/evaluate")
            @h(a = true)
            suspend fun evaluateMessage(request: EvaluateMessageRequest): EvaluateMessageResponse

            /**
             * Literal v1 path conf/get; the common-feedback config below uses the sibling
             * conf/get_common_feedback.
             */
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

            /**
             * Still a literal v1 path, even though the other live_tutor routes further down build
             * theirs from API_PREFIX.
             */
            @j(a = SerializeType.JSON)
            @com.bytedance.rpc.annotation.f(a = "\$POST /hippo/ai_tutor/v1/realtime_call/live_tutor/get_tab_config")
            @h(a = true)
            suspend fun getLiveTutorTabConfig(request: GetLiveTutorTabConfigRequest): GetLiveTutorTabConfigResponse

            /**
             * From here on, the annotation uses the imported short name and interpolates the
             * constant, so "\$POST $API_PREFIX/translation/ocr_get" becomes "$POST
             * /hippo/ai_tutor/v1/translation/ocr_get". The annotations are listed in a different
             * order than in the block above, with the same arguments.
             */
            @f(a = "\$POST $API_PREFIX/translation/ocr_get")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getOcrResult(request: GetOcrResultRequest): GetOcrResultResponse

            @f(a = "\$POST $API_PREFIX/realtime_call/get_realtime_call_conf")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getRealtimeCallConf(request: GetRealtimeCallConfRequest): GetRealtimeCallConfResponse

            @f(a = "\$POST $API_PREFIX/knowledge/search_rec")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun searchKnowledgeRecQues(request: GetSearchKnowledgeRecQuesRequest): GetSearchKnowledgeRecQuesResponse

            @f(a = "\$POST $API_PREFIX/spoken_english/get_topics")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getSpokenEnglishTopics(request: GetSpokenEnglishTopicsRequest): GetSpokenEnglishTopicsResponse

            @f(a = "\$POST $API_PREFIX/spoken_english/get_translation")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getSpokenEnglishTranslation(request: GetSpokenEnglishTranslationRequest): GetSpokenEnglishTranslationResponse

            @f(a = "\$POST $API_PREFIX/conversation/open")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun openConversation(request: OpenConversationRequest): OpenConversationResponse

            @f(a = "\$POST $API_PREFIX/realtime_call/start")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun startCall(request: StartCallRequest): StartCallResponse

            @f(a = "\$POST $API_PREFIX/conversation/feedback")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun submitConversationFeedback(request: SubmitConversationFeedbackReq): SubmitConversationFeedbackResp

            @f(a = "\$POST $API_PREFIX/realtime_call/record")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun submitRealtimeCallRecord(request: SubmitRealtimeCallRecordRequest): SubmitRealtimeCallRecordResponse

            @f(a = "\$POST $API_PREFIX/message/cold_start/trigger")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun triggerColdStartMessage(request: TriggerColdStartMessageRequest): TriggerColdStartMessageResponse

            /**
             * Route message/retry; the other message route is message/cold_start/trigger, just
             * above.
             */
            @f(a = "\$POST $API_PREFIX/message/retry")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun triggerMessageRetry(request: TriggerMessageRetryRequest): TriggerMessageRetryResponse

            @f(a = "\$POST $API_PREFIX/spoken_english/cycle_end")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun triggerSpokenEnglishCycleEnd(request: TriggerSpokenEnglishCycleEndRequest): TriggerSpokenEnglishCycleEndResponse

            @f(a = "\$POST $API_PREFIX/spoken_english/pronunciation_reply")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun triggerSpokenEnglishPronunciationReply(request: TriggerSpokenEnglishPronunciationReplyRequest): TriggerSpokenEnglishPronunciationReplyResponse

            /**
             * The three live_tutor routes here (get_fixed_query, no_consume_history, mark_consume)
             * all sit under realtime_call/live_tutor.
             */
            @f(a = "\$POST $API_PREFIX/realtime_call/live_tutor/get_fixed_query")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getLiveTutorFixedQuery(request: GetLiveTutorFixedQueryRequest): GetLiveTutorFixedQueryResponse

            @f(a = "\$POST $API_PREFIX/realtime_call/live_tutor/no_consume_history")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getLiveTutorNoConsumeHistory(request: GetLiveTutorNoConsumeHistoryRequest): GetLiveTutorNoConsumeHistoryResponse

            @f(a = "\$POST $API_PREFIX/realtime_call/live_tutor/mark_consume")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun markConsume(request: MarkConsumeRequest): MarkConsumeResponse

            @f(a = "\$POST $API_PREFIX/pic_translate/gen_identifier")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun genUniqueIdentifier(request: GenUniqueIdentifierRequest): GenUniqueIdentifierResponse

            /**
             * The route and method name say "set", while the parameter and return types say
             * GetPicTranslateFB; its wrapper is getPicTranslateFBSync.
             */
            @f(a = "\$POST $API_PREFIX/pic_translate/set_pic_translate_feedback")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun setPicTranslateFeedback(request: GetPicTranslateFBRequest): GetPicTranslateFBResponse

            @f(a = "\$POST $API_PREFIX/pic_translate/get_pic_translate_status")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getPicTranslateStatus(request: GetPicTranslateStatusRequest): GetPicTranslateStatusResponse

            @f(a = "\$POST $API_PREFIX/pic_translate/pic_translate")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun picTranslate(request: PicTranslateRequest): PicTranslateResponse

            @f(a = "\$POST $API_PREFIX/pic_translate/text_translate")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun textTranslate(request: TextTranslateRequest): TextTranslateResponse

            @f(a = "\$POST $API_PREFIX/strategy/metrics_report")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun reportStrategyMetrics(request: ReportStrategyMetricsRequest): ReportStrategyMetricsResponse

            /**
             * The turing_tag routes batch_create, batch_delete and batch_update use Req and Resp
             * types, unlike most methods here.
             */
            @f(a = "\$POST $API_PREFIX/turing_tag/batch_create")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun batchCreateTuringTag(request: BatchCreateTuringTagReq): BatchCreateTuringTagResp

            @f(a = "\$POST $API_PREFIX/turing_tag/batch_delete")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun batchDeleteTuringTag(request: BatchDeleteTuringTagReq): BatchDeleteTuringTagResp

            @f(a = "\$POST $API_PREFIX/turing_tag/batch_update")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun batchUpdateTuringTag(request: BatchUpdateTuringTagReq): BatchUpdateTuringTagResp

            /**
             * Method name and route put "rollback" first, while the wrapper and types put it last,
             * as AddWrongQuestionForReviewRollback.
             */
            @f(a = "\$POST $API_PREFIX/wrong_book/review/rollback_add")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun rollbackAddWrongQuestionForReview(request: AddWrongQuestionForReviewRollbackRequest): AddWrongQuestionForReviewRollbackResponse

            @f(a = "\$POST $API_PREFIX/wrong_book/delete")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun batchDeleteWrongBookQuestion(request: BatchDeleteWrongBookQuestionRequest): BatchDeleteWrongBookQuestionResponse

            @f(a = "\$POST $API_PREFIX/wrong_book/edit")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun batchEditWrongBookQuestions(request: BatchEditWrongBookQuestionsRequest): BatchEditWrongBookQuestionsResponse

            /**
             * Written as a full v2 path without API_PREFIX, so it stays at v2 whatever the
             * constant holds.
             */
            @f(a = "\$POST /hippo/ai_tutor/v2/wrong_book/custom_book/delete")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun deleteCustomBook(request: DeleteCustomBookRequest): DeleteCustomBookResponse

            @f(a = "\$POST $API_PREFIX/wrong_book/enter_report")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun enterWrongBookReport(request: EnterWrongBookReportRequest): EnterWrongBookReportResponse

            /**
             * The route is wrong_book/home/customize_book under v1, while sorting and deleting
             * custom books use v2 paths below.
             */
            @f(a = "\$POST $API_PREFIX/wrong_book/home/customize_book")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getCustomizeBookList(request: GetCustomizeBookListRequest): GetCustomizeBookListResponse

            @f(a = "\$POST $API_PREFIX/wrong_book/home/bubble")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getWrongBookBubble(request: GetWrongBookBubbleRequest): GetWrongBookBubbleResponse

            @f(a = "\$POST $API_PREFIX/wrong_book/red_pot")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getWrongBookQuestionsRedPot(request: GetWrongBookQuestionsRedPotRequest): GetWrongBookQuestionsRedPotResponse

            @f(a = "\$POST $API_PREFIX/wrong_book/get_tag_panel")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getWrongQuestionTagPanel(request: GetWrongQuestionTagPanelReq): GetWrongQuestionTagPanelResp

            @f(a = "\$POST $API_PREFIX/wrong_book/operate_question")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun operateWrongBookQuestion(request: OperateWrongBookQuestionRequest): OperateWrongBookQuestionResponse

            /**
             * A full v2 path; note that "customize_book" here differs from "custom_book" in the
             * delete route.
             */
            @f(a = "\$POST /hippo/ai_tutor/v2/wrong_book/customize_book/sort")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun sortCustomizeBook(request: SortCustomizeBookRequest): SortCustomizeBookResponse

            /**
             * A full v2 path for submitting a note; there is no v1 note route in this interface.
             */
            @f(a = "\$POST /hippo/ai_tutor/v2/wrong_book/note/submit")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun submitWrongBookNote(request: SubmitWrongBookNoteRequest): SubmitWrongBookNoteResponse

            @f(a = "\$POST $API_PREFIX/wrong_book/history")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getWrongBookQuestionHistory(request: WrongBookQuestionHistoryRequest): WrongBookQuestionHistoryResponse

            @f(a = "\$POST $API_PREFIX/wrong_book/search")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun searchWrongBookQuestion(request: WrongBookQuestionSearchRequest): WrongBookQuestionSearchResponse

            /**
             * A full v2 path that differs from searchWrongBookQuestion only in its version segment
             * and types.
             */
            @f(a = "\$POST /hippo/ai_tutor/v2/wrong_book/search")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun searchWrongBookQuestionV2(request: WrongBookQuestionSearchV2Request): WrongBookQuestionSearchV2Response
        }
    }
}
