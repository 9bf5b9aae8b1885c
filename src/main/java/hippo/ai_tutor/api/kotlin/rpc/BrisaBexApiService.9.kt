package hippo.ai_tutor.api.kotlin.rpc

import com.bytedance.rpc.annotation.f
import com.bytedance.rpc.annotation.h
import com.bytedance.rpc.annotation.j
import com.bytedance.rpc.serialize.SerializeType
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

/**
 * The class holds no state of its own. Its endpoint declarations live in the companion object, so
 * they exist once for the class and not once per instance.
 */
class BrisaBexApiService {

    companion object {
        /**
         * This must stay const because annotation arguments have to be compile-time constants, and
         * every v1 path below is built from this value inside an annotation string. Changing it
         * moves all v1 endpoints at once. It does not move the four paths that spell out
         * /hippo/ai_tutor/v2 literally.
         */
        private const val API_PREFIX = "/hippo/ai_tutor/v1"

        // Remote calls for the AI tutor endpoints, all sent as JSON POST requests.
        private interface BrisaBexRpc {
            /**
             * The dollar before POST is escaped, so Kotlin keeps it as literal text while
             * $API_PREFIX is interpolated at compile time. For example, this path becomes "$POST
             * /hippo/ai_tutor/v1/translation/ocr_get". Without the backslash Kotlin would look for
             * an identifier named POST, which is not declared here. Every method in this interface
             * is suspend, so callers need a coroutine, and each takes exactly one request object
             * and returns one response object.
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
             * The live tutor calls sit under the realtime_call route even though their request and
             * response types come from the live_tutor package. Moving the types to another package
             * leaves the route unchanged, and the reverse also holds.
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
             * The route reads review/rollback_add, the reverse of the type name's word order. The
             * server is matched by this string alone, so renaming the method or its types does not
             * change what is called.
             */
            @f(a = "\$POST $API_PREFIX/wrong_book/review/rollback_add")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun rollbackAddWrongQuestionForReview(request: AddWrongQuestionForReviewRollbackRequest): AddWrongQuestionForReviewRollbackResponse

            /**
             * The route is plain wrong_book/delete even though the request is a batch type. The
             * batch shape is carried by the request object, not by the route.
             */
            @f(a = "\$POST $API_PREFIX/wrong_book/delete")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun batchDeleteWrongBookQuestion(request: BatchDeleteWrongBookQuestionRequest): BatchDeleteWrongBookQuestionResponse

            @f(a = "\$POST $API_PREFIX/wrong_book/edit")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun batchEditWrongBookQuestions(request: BatchEditWrongBookQuestionsRequest): BatchEditWrongBookQuestionsResponse

            /**
             * This is a hard-coded v2 route rather than one built from API_PREFIX, so it stays on
             * v2 when the prefix changes. The segment here is custom_book, while the sort route
             * below uses customize_book.
             */
            @f(a = "\$POST /hippo/ai_tutor/v2/wrong_book/custom_book/delete")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun deleteCustomBook(request: DeleteCustomBookRequest): DeleteCustomBookResponse

            @f(a = "\$POST $API_PREFIX/wrong_book/enter_report")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun enterWrongBookReport(request: EnterWrongBookReportRequest): EnterWrongBookReportResponse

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
             * This is also a literal v2 route. It uses customize_book, matching the v1
             * home/customize_book listing rather than the custom_book segment in the delete route.
             */
            @f(a = "\$POST /hippo/ai_tutor/v2/wrong_book/customize_book/sort")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun sortCustomizeBook(request: SortCustomizeBookRequest): SortCustomizeBookResponse

            /**
             * This is a literal v2 route. No v1 note route is declared in this interface.
             */
            @f(a = "\$POST /hippo/ai_tutor/v2/wrong_book/note/submit")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun submitWrongBookNote(request: SubmitWrongBookNoteRequest): SubmitWrongBookNoteResponse

            @f(a = "\$POST $API_PREFIX/wrong_book/history")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getWrongBookQuestionHistory(request: WrongBookQuestionHistoryRequest): WrongBookQuestionHistoryResponse

            /**
             * The v1 and v2 search routes share the same wrong_book/search suffix and differ only
             * in version and in their request and response types. Both are declared, so callers
             * choose a route by method, not by path.
             */
            @f(a = "\$POST $API_PREFIX/wrong_book/search")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun searchWrongBookQuestion(request: WrongBookQuestionSearchRequest): WrongBookQuestionSearchResponse

            /**
             * This route is spelled out rather than built from API_PREFIX. If the prefix were
             * switched from v1 to v2, this route and the one above would end up with the same
             * path.
             */
            @f(a = "\$POST /hippo/ai_tutor/v2/wrong_book/search")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun searchWrongBookQuestionV2(request: WrongBookQuestionSearchV2Request): WrongBookQuestionSearchV2Response
        }

    }

}
