package hippo.ai_tutor.api.kotlin.rpc

import hippo.ai_tutor.api.exercise.kotlin.SubmitExerciseItemRequest
import hippo.ai_tutor.api.exercise.kotlin.SubmitExerciseItemResponse
import hippo.ai_tutor.api.exercise.kotlin.SubmitExerciseRequest
import hippo.ai_tutor.api.exercise.kotlin.SubmitExerciseResponse
import hippo.ai_tutor.api.kotlin.SubmitRealtimeCallRecordRequest
import hippo.ai_tutor.api.kotlin.SubmitRealtimeCallRecordResponse
import hippo.ai_tutor.api.kotlin.TriggerColdStartMessageRequest
import hippo.ai_tutor.api.kotlin.TriggerColdStartMessageResponse
import hippo.ai_tutor.api.kotlin.TriggerMessageRetryRequest
import hippo.ai_tutor.api.kotlin.TriggerMessageRetryResponse
import hippo.api.ai_tutor.pic_translate.kotlin.TextTranslateRequest
import hippo.api.ai_tutor.pic_translate.kotlin.TextTranslateResponse
import hippo.api.ai_tutor.wrong_book.kotlin.SubmitWrongBookNoteRequest
import hippo.api.ai_tutor.wrong_book.kotlin.SubmitWrongBookNoteResponse

/**
 * All members live in the companion object and the class holds no state, so callers use
 * BrisaBexApiService.submitExerciseSync(...) directly rather than creating an instance.
 */
class BrisaBexApiService {

    /**
     * Every wrapper is a suspend function and must be called from a coroutine or another suspend
     * function. Nothing here catches errors, so any exception from getApiService() or the RPC call
     * reaches the caller unchanged. getApiService() runs again on every call, and no service
     * reference is kept here between calls.
     */
    companion object {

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
    }
}
