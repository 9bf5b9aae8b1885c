/*
 * Streams question-piece detection results from a POST endpoint as a Kotlin Flow of
 * GetQuestionPieceResultResponse. The companion object creates the private QuestionPieceApi with
 * n.a on each call. When a lastEventId passes the d.b check, it is first put on the context from
 * n.c() as a Last-Event-ID entry. The request is then posted, and the raw InputStream body is
 * wrapped in a buffered reader and turned into a Flow by toFlow. Callers reach the interface only
 * through these companion methods, since the interface itself is private.
 */
package com.bytedance.edu.tutor.questionsearch

import com.bytedance.ies.bullet.kit.resourceloader.c.d
import com.bytedance.rpc.annotation.f
import com.bytedance.rpc.annotation.h
import com.bytedance.rpc.annotation.j
import com.bytedance.rpc.n
import com.bytedance.rpc.serialize.SerializeType
import com.edu.tutor.middleware.network.sse.toFlow
import hippo.api.turing.question_search.detection.kotlin.GetQuestionPieceResultRequest
import hippo.api.turing.question_search.detection.kotlin.GetQuestionPieceResultResponse
import java.io.InputStream
import kotlinx.coroutines.flow.Flow

class QuestionSearchApiServiceProxy {

    companion object {
        private suspend fun getApi(): QuestionPieceApi {
            return n.a(QuestionPieceApi::class.java)
        }

        /**
         * Hands out the private interface's class, so other code can refer to the service type
         * without seeing the interface.
         */
        fun getServiceClass(): Class<out Any> {
            return QuestionPieceApi::class.java
        }

        suspend fun getQuestionPieceResult(
            request: GetQuestionPieceResultRequest,
            lastEventId: String? = null
        ): Flow<GetQuestionPieceResultResponse> {
            // The context entry is set here, before getApi makes the request below.
            val context = n.c()
            // Lets the server resume the event stream after the last received event
            if (d.b(lastEventId)) {
                context.a("Last-Event-ID", lastEventId)
            }
            return getApi().getQuestionPieceResult(request)
                .bufferedReader()
                .toFlow()
        }

        private interface QuestionPieceApi {
            /**
             * The body comes back as a raw InputStream, and the request is serialized as JSON.
             */
            @f(a = "\$POST /hippo/turing/qs/v1/detection/get_question_piece_result")
            @h(a = true)
            @j(a = SerializeType.JSON)
            suspend fun getQuestionPieceResult(
                request: GetQuestionPieceResultRequest
            ): InputStream

        }
    }
}
