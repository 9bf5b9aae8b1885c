/*
 * Bridges the app's frontier websocket channel and Retrofit networking to the SDK's delegate
 * interface. Incoming channel bytes and connection events arrive through two private listeners,
 * which forward them to the registered SDK listener sets. While the app is in the background and
 * isBackground is set, messages are buffered instead of forwarded, and state changes are dropped.
 * updateFrontier swaps the channel whenever the service id changes. HTTP calls go through a new
 * HttpDependImpl wrapper that converts every outcome, including exceptions, into a result object.
 */
package com.bytedance.edu.tutor.call.deps

import com.bytedance.common.wschannel.event.ConnectionState
import com.bytedance.common.wschannel.event.a_2
import com.bytedance.common.wschannel.model.WsChannelMsg
import com.bytedance.edu.tutor.call.a.CallEventRegistry
import com.bytedance.edu.tutor.call.config.HippoCallLogger
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.x.JsonEventListener
import com.bytedance.edu.tutor.x.WsChannelMessageListener
import com.bytedance.retrofit2.b.aa
import com.bytedance.retrofit2.b.ae
import com.bytedance.retrofit2.b.ag
import com.bytedance.retrofit2.b.t
import com.bytedance.retrofit2.b_2
import com.bytedance.ttnet.utils.RetrofitUtils
import com.valreria.im.depend.FlowNetResult as ApiResult
import com.valreria.im.depend.FlowDelegate
import com.valreria.im.depend.HttpApi
import com.valreria.im.internal.network.timing.ElapsedTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

object NetworkDependImpl : FlowDelegate {
    @JvmField
    var isBackground: Boolean = false

    @JvmField
    var wsState: Int = 0

    private var frontierChannel: CallEventRegistry? = null
    /**
     * Used by updateFrontier to ignore repeated calls with the same id.
     */
    private var currentServiceId: Int? = null

    @JvmField
    val backgroundMessages: MutableList<ByteArray> = ArrayList()

    @JvmField
    val requestTimestamps: MutableMap<String, MutableList<Long>> = LinkedHashMap()

    private val messageListener = object : WsChannelMessageListener {
        override fun onMessage(wsChannelMsg: WsChannelMsg) {
            HippoCallLogger.info("NetworkDependImpl", "[onReceiveMessage] wsChannelMsg=$wsChannelMsg")
            // A null payload is dropped before any listener sees it.
            val payload = wsChannelMsg.a() ?: return
            if (AppContextHolder.isAppBackground() && supportBackground() && isBackground) {
                HippoCallLogger.debug("NetworkDependImpl", "ws receive msg is background")
                // keep messages with cmd >= 50000 that arrive while in background
                runCatching {
                    // The payload is decoded as UTF-8 JSON, and optInt yields 0 when cmd is
                    // absent. So {"cmd":50001} is kept, {"cmd":12} and a payload with no cmd are
                    // dropped, and non-JSON bytes are silently discarded by runCatching.
                    if (JSONObject(String(payload, Charsets.UTF_8)).optInt("cmd") >= 50000) {
                        backgroundMessages.add(payload)
                    }
                }
            } else {
                // CopyOnWriteArraySet iterates over a snapshot, so listeners may add or remove
                // themselves during dispatch.
                for (listener in messageListeners) {
                    listener.onMessage(payload)
                }
            }
        }
    }

    private val connectionListener = object : JsonEventListener {
        override fun onJsonEvent(connectEvent: a_2?, connectJson: JSONObject?) {
            HippoCallLogger.info("NetworkDependImpl", "[onEvent] connectEvent=$connectEvent connectJson=$connectJson")
            // 2 while connecting, 1 when connected, 0 otherwise
            val newState = when (connectEvent?.b) {
                ConnectionState.CONNECTING -> 2
                ConnectionState.CONNECTED -> 1
                ConnectionState.CONNECT_CLOSED, ConnectionState.CONNECT_FAILED -> 0
                else -> 0
            }
            // In the background the new state is neither reported nor stored, so the next
            // forwarded event reports its transition from the state held before the background
            // period.
            if (AppContextHolder.isAppBackground() && supportBackground() && isBackground) {
                HippoCallLogger.debug("NetworkDependImpl", "[onEvent] ws is background ws status changed")
            } else {
                for (listener in connectionListeners) {
                    // The old state is passed before wsState is overwritten; for example, a
                    // CONNECTED event after CONNECTING reports (2, 1).
                    listener.onConnectionChanged(wsState, newState)
                }
                wsState = newState
            }
        }
    }

    @JvmField
    val messageListeners = CopyOnWriteArraySet<FlowDelegate.MessageListener>()

    @JvmField
    val connectionListeners = CopyOnWriteArraySet<FlowDelegate.ConnectionListener>()

    private val scope: CoroutineScope = MainScope()

    init {
        // MainScope dispatches on the main dispatcher, so the first channel is registered after
        // init returns, not during it.
        scope.launch {
            updateFrontier(2)
        }
        setup()
    }

    private fun setup() {
        if (!supportBackground()) {
        }
    }

    fun updateFrontier(serviceId: Int?) {
        HippoCallLogger.info("NetworkDependImpl", "[updateFrontier] serviceId=$serviceId")
        // A null id or the current id leaves the channel as it is, so repeated calls with the same
        // id are no-ops.
        if (serviceId != null && serviceId != currentServiceId) {
            currentServiceId = serviceId
            // The listeners are detached from the old channel before it is replaced, so it no
            // longer delivers into the shared listener sets.
            frontierChannel?.unregisterBytesListener(messageListener)
            frontierChannel?.unregisterStateListener(connectionListener)
            frontierChannel = FrontierChannelDepend(serviceId)
            frontierChannel?.registerMonitor(messageListener)
            frontierChannel?.registerSink(connectionListener)
        }
    }

    override fun handleResponse(result: ApiResult): Boolean {
        HippoCallLogger.debug("NetworkDependImpl", "[isNetworkUnavailable] result.status=${result.status}")
        // Returns true only when the stored exception is an instance of that specific type; the
        // status is only logged and plays no part in the result.
        return result.exception is com.bytedance.frameworks.baselib.network.http.b.e
    }

    override fun getHttpClient(): HttpApi {
        HippoCallLogger.debug("NetworkDependImpl", "[getHttpApi]")
        // Builds a new Retrofit service and wrapper on every call; nothing is cached between
        // calls.
        val api = RetrofitUtils.a(getBaseUrl(), IApi::class.java)
        return HttpDependImpl(api)
    }

    private fun getBaseUrl(): String {
        return "https://api.service.example"
    }

    /**
     * Returns true, so the buffering decision rests on isBackground and the app's background
     * state.
     */
    fun supportBackground(): Boolean {
        return true
    }

    interface IApi {
        @com.bytedance.retrofit2.b.h
        fun doGet(
            @ag url: String,
            @com.bytedance.retrofit2.b.a_2 addCommonParams: Boolean,
            @aa queryMap: Map<String, String>,
            @com.bytedance.retrofit2.b.m headers: Map<String, String>
        ): b_2<String>

        /**
         * Kotlin picks between the two doPost overloads by the static type of the third argument:
         * a Map<String, String> selects the form-field overload below, and anything else selects
         * this one.
         */
        @t
        fun doPost(
            @ag url: String,
            @aa queryMap: Map<String, String>,
            @com.bytedance.retrofit2.b.b_2 body: Any,
            @com.bytedance.retrofit2.b.m headers: Map<String, String>
        ): b_2<String>

        @com.bytedance.retrofit2.b.g
        @t
        fun doPost(
            @ag url: String,
            @aa queryMap: Map<String, String>,
            @com.bytedance.retrofit2.b.f(a = true) fields: Map<String, String>,
            @com.bytedance.retrofit2.b.m headers: Map<String, String>
        ): b_2<String>

        @ae
        @t
        fun streamPull(
            @ag url: String,
            @aa queryMap: Map<String, String>,
            @com.bytedance.retrofit2.b.b_2 body: Any,
            @com.bytedance.retrofit2.b.m headers: Map<String, String>,
            @com.bytedance.retrofit2.b.d extra: Any
        ): b_2<com.bytedance.retrofit2.mime.h>
    }

    /**
     * Both executePost variants build a Retrofit call and hand it to execute, which records timing
     * and converts the response or failure into a result.
     */
    private class HttpDependImpl(private val api: IApi) : HttpApi {

        private fun execute(call: b_2<String>, relativeUrl: String): ApiResult {
            HippoCallLogger.debug("NetworkDependImpl", "[execute] relativeUrl=$relativeUrl")
            // flag 2 is ApplicationInfo.FLAG_DEBUGGABLE
            if ((AppContext.application().applicationInfo.flags and 2) != 0 && !AppDependImpl.skipRequestTiming()) {
                synchronized(NetworkDependImpl.requestTimestamps) {
                    // Gets or creates the list for this URL and appends to it, so two requests to
                    // the same URL leave two elapsed-time entries.
                    val timestamps = NetworkDependImpl.requestTimestamps[relativeUrl] ?: ArrayList()
                    timestamps.add(ElapsedTime.elapsedRealtime())
                    NetworkDependImpl.requestTimestamps[relativeUrl] = timestamps
                }
            }
            // runCatching catches every Throwable from the call, so callers always get a result
            // object and never an exception.
            return runCatching {
                val response = call.execute()
                // associateBy keeps the last value when a header name appears more than once.
                val headers = response.b().associateBy({ it.a }, { it.b })
                ApiResult(relativeUrl, response.a(), headers, response.b, response.d())
            }.getOrElse { handleException(relativeUrl, it) }
        }

        private fun handleException(relativePath: String, t: Throwable): ApiResult {
            HippoCallLogger.debug("NetworkDependImpl", "[handleException] relativePath=$relativePath t=$t")
            val status: Int
            val message: String
            // The status comes from the exception for the two known types; any other failure, such
            // as a plain IOException, gets -1.
            when (t) {
                is com.bytedance.frameworks.baselib.network.http.cronet.impl.c_2 -> {
                    status = t.a
                    message = t.message ?: ""
                }
                is com.bytedance.frameworks.baselib.network.http.b.e -> {
                    status = t.a()
                    message = t.message ?: ""
                }
                else -> {
                    message = t.message ?: ""
                    status = -1
                }
            }
            // Headers and body are null, and the exception is kept so that handleResponse can test
            // its type.
            return ApiResult(relativePath, status, null, null, message, exception = t)
        }

        override fun executePost(
            relativeUrl: String,
            fieldParams: Map<String, String>,
            headers: Map<String, String>,
            queryParams: Map<String, String>
        ): ApiResult {
            HippoCallLogger.debug("NetworkDependImpl", "[executePost] relativeUrl=$relativeUrl filedParams=$fieldParams queryParams=$queryParams headers=$headers")
            // fieldParams is a Map<String, String>, so this resolves to the form-field doPost
            // overload.
            return execute(api.doPost(relativeUrl, queryParams, fieldParams, headers), relativeUrl)
        }

        override fun executePost(
            relativeUrl: String,
            postBody: Any,
            headers: Map<String, String>,
            queryParams: Map<String, String>
        ): ApiResult {
            HippoCallLogger.debug("NetworkDependImpl", "[executePost] relativeUrl=$relativeUrl postBody=$postBody queryParams=$queryParams headers=$headers")
            // postBody is typed Any, so this resolves to the body doPost overload.
            return execute(api.doPost(relativeUrl, queryParams, postBody, headers), relativeUrl)
        }
    }
}
