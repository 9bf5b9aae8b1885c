/*
 * Exposes four streaming POST endpoints as Kotlin Flows. Each suspend function gets an object from
 * getServiceProxy, casts it to the private ServiceProxy interface, and calls the matching POST
 * method, which returns the raw response body as an InputStream. That stream is wrapped in a
 * buffered reader and passed to toFlow, which takes its element type from the function's declared
 * return type. Only the BrisaBex call accepts a last event id. Everything lives in the companion
 * object, so callers use these functions without creating an instance.
 */
package com.bytedance.edu.tutor.questionsearch

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.rpc.annotation.f
import com.bytedance.rpc.annotation.h
import com.bytedance.rpc.annotation.j
import com.bytedance.rpc.n
import com.bytedance.rpc.serialize.SerializeType
import com.edu.tutor.middleware.network.sse.toFlow
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishGrammarJudgmentRequest
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishGrammarJudgmentResponse
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTalkingTipsRequest
import hippo.ai_tutor.api.kotlin.GetSpokenEnglishTalkingTipsResponse
import hippo.ai_tutor_stream.api.kotlin.GetBrisaBexStreamRequest
import hippo.ai_tutor_stream.api.kotlin.GetBrisaBexStreamResponse
import hippo.api.ai_tutor.pic_translate.kotlin.VlmPicTranslateRequest
import hippo.api.ai_tutor.pic_translate.kotlin.VlmPicTranslateResponse
import java.io.InputStream
import kotlinx.coroutines.flow.Flow

class BrisaBexStreamApi {
    companion object {
        /**
         * Runs once, when the companion is first initialized and before any function below runs.
         * It calls MethodCollector.i and then MethodCollector.o with the same id.
         */
        init {
            MethodCollector.i(2566)
            MethodCollector.o(2566)
        }

        /**
         * The return type is Any, so every caller casts the result to ServiceProxy. If the object
         * does not implement that interface, the cast throws ClassCastException.
         */
        suspend fun getServiceProxy(): Any = n.a(ServiceProxy::class.java)

        /**
         * Returns the interface type itself and calls nothing, for code that needs the class
         * rather than an instance.
         */
        fun getServiceProxyClass(): Class<out Any> = ServiceProxy::class.java

        /**
         * lastEventId may be null, and it is only considered when the check below accepts it.
         */
        suspend fun getBrisaBexStreamSync(
            request: GetBrisaBexStreamRequest,
            lastEventId: String?
        ): Flow<GetBrisaBexStreamResponse> {
            val headerRpc = n.c()
            // Resume the event stream from the last received event id
            if (com.bytedance.ies.bullet.kit.resourceloader.c.d.a.b(lastEventId)) {
                headerRpc.a("Last-Event-ID", lastEventId)
            }
            // The POST call is evaluated as an argument before toFlow runs, so a failing request
            // throws from this suspend function itself rather than later from the returned flow.
            return toFlow(
                reader = (getServiceProxy() as ServiceProxy).postBrisaBexStream(request).bufferedReader()
            )
        }

        /**
         * Unlike getBrisaBexStreamSync, this and the next two calls take no event id, so they never
         * send Last-Event-ID.
         */
        suspend fun getSpokenEnglishTalkingTipsSync(
            request: GetSpokenEnglishTalkingTipsRequest
        ): Flow<GetSpokenEnglishTalkingTipsResponse> {
            return toFlow(
                reader = (getServiceProxy() as ServiceProxy).postTalkingTips(request).bufferedReader()
            )
        }

        suspend fun getSpokenEnglishGrammarJudgmentSync(
            request: GetSpokenEnglishGrammarJudgmentRequest
        ): Flow<GetSpokenEnglishGrammarJudgmentResponse> {
            return toFlow(
                reader = (getServiceProxy() as ServiceProxy).postGrammarJudgment(request).bufferedReader()
            )
        }

        suspend fun getVlmPicTranslateSync(
            request: VlmPicTranslateRequest
        ): Flow<VlmPicTranslateResponse> {
            return toFlow(
                reader = (getServiceProxy() as ServiceProxy).postVlmPicTranslate(request).bufferedReader()
            )
        }

        /**
         * Each method takes its request object as the only parameter and returns the unparsed
         * response body. The annotation string gives the POST path for that call.
         */
        private interface ServiceProxy {
            @h(a = true)
            @j(a = SerializeType.JSON)
            @f(a = "\$POST /hippo/ai_tutor/v1/stream/get")
            suspend fun postBrisaBexStream(
                request: GetBrisaBexStreamRequest
            ): InputStream

            @h(a = true)
            @j(a = SerializeType.JSON)
            @f(a = "\$POST hippo/ai_tutor/v1/spoken_english/get_talking_tips")
            suspend fun postTalkingTips(
                request: GetSpokenEnglishTalkingTipsRequest
            ): InputStream

            @h(a = true)
            @j(a = SerializeType.JSON)
            @f(a = "\$POST /hippo/ai_tutor/v1/spoken_english/get_grammar_judgment")
            suspend fun postGrammarJudgment(
                request: GetSpokenEnglishGrammarJudgmentRequest
            ): InputStream

            @h(a = true)
            @j(a = SerializeType.JSON)
            @f(a = "\$POST /hippo/ai_tutor/v1/pic_translate/vlm_pic_translate")
            suspend fun postVlmPicTranslate(
                request: VlmPicTranslateRequest
            ): InputStream
        }
    }
}
