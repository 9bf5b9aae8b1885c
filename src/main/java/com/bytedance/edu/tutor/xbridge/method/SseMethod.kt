/*
 * Bridges a page's SSE request onto SSENet. handle builds one ISSECallback per call, in which
 * start and failed race for the single answer to the bridge call. Whichever runs first answers,
 * and a later failure goes out as an event instead. Messages, the final text, the close and errors
 * all travel as SSEJSBridgeEvent tagged with the page's sseID.
 */
package com.bytedance.edu.tutor.xbridge.method

import com.bytedance.edu.tutor.xbridge.idl.event.SSEJSBridgeEvent
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsSseMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.edu.tutor.middleware.network.sse.ISSECallback
import com.edu.tutor.middleware.network.sse.SSENet
import com.ss.android.agilelogger.ALog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Opens an event stream for the page through SSENet. The call is answered once the stream opens
 * (or fails to); its blocks, its end and its error reach the page as sseOnChange events under the
 * page's sseID.
 */
class SseMethod : AbsSseMethodIDL() {
    override fun handle(bridgeContext: BridgeContext, params: SseParamModel, callback: CompletionBlock<SseResultModel>) {
        val sseID = params.getSseID()
        // Set by whichever of start or failed runs first, so the call is answered at most once.
        val answered = AtomicBoolean(false)
        val sseCallback = object : ISSECallback {
            override fun start() {
                if (answered.compareAndSet(false, true)) {
                    callback.onSuccess(c_2.a(SseResultModel::class).apply {
                        errCode = 0
                        httpCode = 200
                    })
                }
            }

            override fun recevied(rawMsg: String, logId: String) {
                SSEJSBridgeEvent(sseID, SSEJSBridgeEvent.ChangeType.message.value, rawMsg, logId).send()
            }

            override fun finish(fullTxt: String, logId: String) {
                // The block after the last blank line is the stream's last message.
                if (fullTxt.isNotEmpty()) {
                    SSEJSBridgeEvent(sseID, SSEJSBridgeEvent.ChangeType.message.value, fullTxt, logId).send()
                }
                // The close event always follows the final message and is sent even when fullTxt
                // is empty.
                SSEJSBridgeEvent(sseID, SSEJSBridgeEvent.ChangeType.close.value, null, logId).send()
            }

            // A failure before start answers the call with errCode -1, the failing code and the
            // message. After start the call is already answered, so the error reaches the page as
            // an event.
            override fun failed(code: Int, msg: String, logId: String) {
                ALog.e("SseMethod", "sse $sseID failed: $code $msg")
                if (answered.compareAndSet(false, true)) {
                    callback.onSuccess(c_2.a(SseResultModel::class).apply {
                        errCode = -1
                        httpCode = code
                        reason = msg
                    })
                } else {
                    SSEJSBridgeEvent(sseID, SSEJSBridgeEvent.ChangeType.error.value, msg, logId).send()
                }
            }
        }
        // Missing query or header maps are sent as empty maps rather than null.
        val query: Map<String, Any> = params.getParams() ?: emptyMap()
        val headers: Map<String, Any> = params.getHeader() ?: emptyMap()
        // The method is matched case-insensitively, so "post" runs postSSE; any other method fails
        // the call with -3 and opens no stream.
        when (params.getMethod().uppercase()) {
            "GET" -> SSENet.getSSE(params.getUrl(), sseCallback, query, headers)
            "POST" -> SSENet.postSSE(params.getUrl(), sseCallback, query, headers, params.getData() ?: emptyMap<String, Any>())
            else -> callback.onFailure(-3, "unsupported method " + params.getMethod())
        }
    }
}
