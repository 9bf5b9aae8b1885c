/*
 * Reports chat, conversation-init, streaming and TTS events. For each event it builds a category
 * JSON object tagged with the page name, plus a metric object, and passes both with an event name
 * to b_2.a. The user id is resolved once at construction, while viewModel is read again on every
 * report, so viewModel must be assigned before reports can carry scene or conversation_id. Metric
 * objects go through addCommonParams, which adds conversation_id and uid. The two TTS reports send
 * no metric and also forward their category object to TutorEventTracker.
 */
package com.bytedance.edu.tutor.im.common.util

import com.bytedance.apm.b_2
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.im.core.history.ImMessage
import com.bytedance.news.common.service.manager.lookup.a_2
import org.json.JSONObject

class ChatMonitor {
    /**
     * Set once at construction and never refreshed; it is null if no AccountService is returned.
     */
    private val uid: Long?;

    /**
     * Supplies pageName and conversationId for each report; while it is null those keys are left
     * out, because org.json's put removes a key whose value is null.
     */
    var viewModel: BaseIMViewModel? = null

    fun reportConversationInitError(errCode: InitConversationError, errorMsg: String?) {
        MethodCollector.i(5716);
        val category: JSONObject = JSONObject().apply {
            put("scene", (viewModel?.pageName));
            put("error_code", errCode.value);
        };
        val metric: JSONObject = JSONObject().apply {
            addCommonParams(this);
            put("error_msg", errorMsg);
        };
        b_2.a("conversation_init_error", category, metric, null);
        MethodCollector.o(5716);
    }

    /**
     * A startTime of 0 means no start was recorded, so nothing is reported. startTime must be in
     * epoch milliseconds because cost subtracts it from System.currentTimeMillis(). Example:
     * startTime 1000, serverTime 1300 and a current time of 1500 give cost 500 and server_cost
     * 300.
     */
    fun reportConversationInitCost(startTime: Long, serverTime: Long, hitCache: Boolean) {
        MethodCollector.i(5792);
        if ((startTime == 0L)) {
            // The paired MethodCollector.o call is made before this early return so that the i
            // call stays matched.
            MethodCollector.o(5792);
            return;
        } else {
            val category: JSONObject = JSONObject().apply {
                put("scene", (viewModel?.pageName));
            };
            val metric: JSONObject = JSONObject().apply {
                addCommonParams(this);
                put("cost", (System.currentTimeMillis() - startTime));
                put("server_cost", (serverTime - startTime));
                put("enable_init_cache", InitCacheManager.isInitCacheEnabled());
                put("hit_cache", hitCache);
            };
            b_2.a("conversation_init_cost", category, metric, null);
        }
        MethodCollector.o(5792);
        return;
    }

    fun reportMessageReceiveSource(isOnline: Boolean, message: ImMessage) {
        MethodCollector.i(5876);
        val category: JSONObject = JSONObject().apply {
            put("scene", (viewModel?.pageName));
            put("is_online", isOnline);
        };
        val metric: JSONObject = JSONObject().apply {
            addCommonParams(this);
            put("message_id", message.msgId);
            put("local_message_id", message.uuid);
        };
        b_2.a("message_receive_source", category, metric, null);
        MethodCollector.o(5876);
    }

    fun reportMessageSendError(message: ImMessage) {
        MethodCollector.i(5941);
        val category: JSONObject = JSONObject().apply {
            put("scene", (viewModel?.pageName));
        };
        val metric: JSONObject = JSONObject().apply {
            addCommonParams(this);
            put("message_id", message.msgId);
            put("local_message_id", message.uuid);
        };
        b_2.a("message_send_error", category, metric, null);
        MethodCollector.o(5941);
    }

    fun reportUnsupportedMessage(message: ImMessage) {
        MethodCollector.i(6040);
        val category: JSONObject = JSONObject().apply {
            put("scene", (viewModel?.pageName));
            put("message_type", message.msgType);
        };
        val metric: JSONObject = JSONObject().apply {
            addCommonParams(this);
            put("message_id", message.msgId);
            put("local_message_id", message.uuid);
        };
        b_2.a("unsupported_message", category, metric, null);
        MethodCollector.o(6040);
    }

    /**
     * Unlike the other reports, the error details sit in the category object, and the same
     * JSONObject instance is passed to both b_2.a and TutorEventTracker.
     */
    fun reportTtsError(uuid: String, errorCode: Int, errorMsg: String) {
        MethodCollector.i(6155);
        val category: JSONObject = JSONObject().apply {
            put("scene", (viewModel?.pageName));
            put("task_id", uuid);
            put("error_code", errorCode);
            put("error_msg", errorMsg);
        };
        b_2.a("tts_error", category, null, null);
        TutorEventTracker.trackEvent("apm_tts_error", category, context = AppContextHolder.getContext());
        MethodCollector.o(6155);
    }

    fun reportTtsPlay(uuid: String) {
        MethodCollector.i(6241);
        val category: JSONObject = JSONObject().apply {
            put("scene", (viewModel?.pageName));
            put("task_id", uuid);
        };
        b_2.a("tts_play", category, null, null);
        TutorEventTracker.trackEvent("apm_tts_play", category, context = AppContextHolder.getContext());
        MethodCollector.o(6241);
    }

    /**
     * message may be null, in which case its id keys are omitted from the metric while
     * conversation_id and uid are still added.
     */
    fun reportStreamingError(message: ImMessage?, errorMsg: String?) {
        MethodCollector.i(6313);
        val category: JSONObject = JSONObject().apply {
            put("scene", (viewModel?.pageName));
            put("error_msg", errorMsg);
        };
        val metric: JSONObject = JSONObject().apply {
            addCommonParams(this);
            put("message_id", message?.msgId);
            put("local_message_id", message?.uuid);
        };
        b_2.a("streaming_error", category, metric, null);
        MethodCollector.o(6313);
    }

    /**
     * Shared by every report that builds a metric object.
     */
    private fun addCommonParams(params: JSONObject) {
        MethodCollector.i(6395);
        params.put("conversation_id", viewModel?.conversationId);
        params.put("uid", uid);
        MethodCollector.o(6395);
    }

    init {
        MethodCollector.i(5635);
        // Takes the AccountService from a_2.a through a nullable cast, so a missing service leaves
        // uid null.
        val service: AccountService? = a_2.a(AccountService::class) as AccountService?;
        uid = service?.getUid();
        MethodCollector.o(5635);
    }
    companion object {

        /**
         * Codes sent as error_code by reportConversationInitError.
         */
        enum class InitConversationError(val value: Int) {
            ServerError(1001),
            SDKError(1002);
        }
    }
}
