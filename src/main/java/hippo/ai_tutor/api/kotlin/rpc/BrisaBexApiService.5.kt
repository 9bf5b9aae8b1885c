package hippo.ai_tutor.api.kotlin.rpc

import hippo.ai_tutor.api.exercise.kotlin.LoadExerciseRequest
import hippo.ai_tutor.api.exercise.kotlin.LoadExerciseResponse
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTranslationRequest
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTranslationResponse
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.ai_tutor.api.kotlin.OpenConversationResponse
import hippo.api.ai_tutor.live_tutor.kotlin.MarkConsumeRequest
import hippo.api.ai_tutor.live_tutor.kotlin.MarkConsumeResponse
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongBookBubbleRequest
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongBookBubbleResponse
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongBookQuestionsRedPotRequest
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongBookQuestionsRedPotResponse
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongQuestionTagPanelReq
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongQuestionTagPanelResp

/**
 * The class holds no state. Callers reach every wrapper through the companion, as
 * BrisaBexApiService.loadExerciseSync(...), without creating an instance.
 */
class BrisaBexApiService {
    /**
     * Despite the Sync suffix, every wrapper is a suspend function. It must be called from a
     * coroutine and suspends rather than blocking the caller's thread.
     */
    companion object {
        // Each wrapper fetches the RPC service first and then forwards the request to it.
        suspend fun getSpokenEnglishTranslationSync(request: GetSpokenEnglishTranslationRequest): GetSpokenEnglishTranslationResponse =
            getApiService().getSpokenEnglishTranslation(request)
        /**
         * getApiService() runs again on each call; no field here holds the service. Exceptions
         * propagate to the caller since nothing catches them.
         */
        suspend fun getWrongBookBubbleSync(request: GetWrongBookBubbleRequest): GetWrongBookBubbleResponse =
            getApiService().getWrongBookBubble(request)
        suspend fun getWrongBookQuestionsRedPotSync(request: GetWrongBookQuestionsRedPotRequest): GetWrongBookQuestionsRedPotResponse =
            getApiService().getWrongBookQuestionsRedPot(request)
        suspend fun getWrongQuestionTagPanelSync(request: GetWrongQuestionTagPanelReq): GetWrongQuestionTagPanelResp =
            getApiService().getWrongQuestionTagPanel(request)
        suspend fun loadExerciseSync(request: LoadExerciseRequest): LoadExerciseResponse =
            getApiService().loadExercise(request)
        suspend fun markConsumeSync(request: MarkConsumeRequest): MarkConsumeResponse =
            getApiService().markConsume(request)
        suspend fun openConversationSync(request: OpenConversationRequest): OpenConversationResponse =
            getApiService().openConversation(request)
    }
}
