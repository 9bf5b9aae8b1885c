/*
 * Issues the call start and call end HTTP POSTs through the client obtained from
 * FlowDelegateRouter. Each request runs on the IO dispatcher, and any thrown exception becomes a
 * null result, so callers must treat null as failure.
 */
package com.valreria.im.internal.network.link.impl.sami.protocol

import com.valreria.im.depend.FlowNetResult
import com.valreria.im.depend.HttpApi
import com.valreria.im.internal.delegate.FlowDelegateRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * SamiApiChannel 负责处理 SAMI 相关的 HTTP API 请求。
 *
 * 此对象直接使用 [FlowDelegateRouter] 中的 [HttpApi] 实现发送请求。
 */
object SamiApiChannel {
    /**
     * Resolved once, when the object is first initialised, and reused for every request.
     */
    val client: HttpApi = FlowDelegateRouter.getHttpClient()

    /**
     * 申请通话开始。
     *
     * @param conversationId 会话 ID
     * @param botId Bot ID
     * @return 请求结果，失败时为 null
     */
    suspend fun requestCallStart(
        conversationId: String,
        botId: String,
        localCallId: String,
        requestType: String?,
        headers: Map<String, String>
    ): FlowNetResult? = withContext(Dispatchers.IO) {
        runCatching {
            val params: MutableMap<String, Any?> = mutableMapOf(
                "conversation_id" to conversationId,
                "bot_id" to botId,
                "local_call_id" to localCallId
            )
            // When requestType is null, request_type is left out of the body entirely rather than
            // sent as a null value.
            if (requestType != null) {
                params["request_type"] = requestType
            }
            client.executePost(
                "/alice/call/start",
                params,
                headers = headers
            )
        }.getOrElse {
            null
        }
    }

    /**
     * 申请通话结束。
     * Request : {
     *     "call_id": "1212-21211"
     *   }
     * @return 请求结果，失败时为 null
     */
    suspend fun requestCallEnd(callId: String): FlowNetResult? = withContext(Dispatchers.IO) {
        runCatching {
            val body = JSONObject()
            body.put("call_id", callId)
            // Unlike call start, this body is a JSONObject and no extra headers are passed.
            client.executePost(
                "/alice/call/end",
                body,
            )
        }.getOrElse {
            null
        }
    }
}
