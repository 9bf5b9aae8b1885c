/*
 * Two requests, tip questions and greeting trigger, are each paired with a POST path on a private
 * annotated interface. The companion functions forward the request to it and return its response
 * unchanged, so callers use the class name and need no instance.
 */
package hippo.ai_tutor.api.kotlin.service

import com.bytedance.rpc.annotation.f
import com.bytedance.rpc.annotation.h
import com.bytedance.rpc.annotation.j
import com.bytedance.rpc.n
import com.bytedance.rpc.serialize.SerializeType
import hippo.ai_tutor.api.kotlin.GetTipQuestionsRequest
import hippo.ai_tutor.api.kotlin.GetTipQuestionsResponse
import hippo.ai_tutor.api.kotlin.TriggerGreetingMessageRequest
import hippo.ai_tutor.api.kotlin.TriggerGreetingMessageResponse

/** The AI tutor chat calls that the reading chat makes, as suspend functions over the RPC layer. */
class AiTutorApiService {

    private interface AiTutorApi {
        /**
         * The backslash keeps Kotlin from reading $POST as a string template, so the string holds
         * the literal text $POST followed by the path.
         */
        @f(a = "\$POST /hippo/ai_tutor/v1/tip_questions/get")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun getTipQuestions(request: GetTipQuestionsRequest): GetTipQuestionsResponse

        @f(a = "\$POST /hippo/ai_tutor/v1/message/greeting/trigger")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun triggerGreetingMessage(request: TriggerGreetingMessageRequest): TriggerGreetingMessageResponse
    }

    companion object {
        /**
         * Nothing here catches a failure of the call, so any exception reaches the suspended
         * caller.
         */
        suspend fun getTipQuestions(request: GetTipQuestionsRequest): GetTipQuestionsResponse =
            n.a(AiTutorApi::class.java).getTipQuestions(request)

        suspend fun triggerGreetingMessage(request: TriggerGreetingMessageRequest): TriggerGreetingMessageResponse =
            n.a(AiTutorApi::class.java).triggerGreetingMessage(request)
    }
}
