/*
 * Base of a chain of responsibility that turns callback blocks into FlowLinkMessage lists.
 * mapEvent takes the server event from the first audio-data item and asks the subclass's
 * mapSessionEvent for messages. If that returns nothing, the call falls through to the mapper
 * linked by setNext. The protected builders parse the event's textMsg as JSON and fill the
 * matching downlink protobuf bodies. buildDownLinkBody wraps whichever body a subclass built, and
 * the subclass then serialises the result into the message data.
 */
package com.valreria.im.internal.network.link.impl.sami.mapper

import com.valreria.im.internal.audio.ability.CustomSignalModel
import com.valreria.im.internal.audio.ability.toJson
import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.audio.proto.vui.VuiCmd.ChildReplyType
import com.valreria.im.internal.audio.proto.vui.VuiCmd.ReplyEndType
import com.valreria.im.internal.audio.proto.vui.VuiCmd.ReplyStage
import com.valreria.im.internal.audio.proto.vui.VuiDownlink
import com.valreria.im.internal.audio.proto.vui.VuiDownlink.CommandReply
import com.valreria.im.internal.audio.proto.vui.VuiDownlink.CommandReplyDownlinkBody
import com.valreria.im.internal.audio.proto.vui.VuiDownlink.CommonSignalDownlinkBody
import com.valreria.im.internal.audio.proto.vui.VuiDownlink.DownlinkBody
import com.valreria.im.internal.audio.proto.vui.VuiDownlink.QueryBeginDownlinkBody
import com.valreria.im.internal.audio.proto.vui.VuiDownlink.QueryEndDownlinkBody
import com.valreria.im.internal.audio.proto.vui.VuiDownlink.QueryUpdateDownlinkBody
import com.valreria.im.internal.audio.proto.vui.VuiDownlink.ReplyEndDownlinkBody
import com.valreria.im.internal.audio.proto.vui.VuiDownlink.ReplyUpdateDownlinkBody
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.valreria.im.internal.util.parseJsonObject
import com.valreria.im.service.audio.event.markTtsTask
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreServerEvent
import org.json.JSONObject

abstract class DownlinkMapper {
    companion object {}

    /**
     * The following mapper in the chain, or null at its tail. An unlinked mapper just returns an
     * empty list for anything it does not map itself.
     */
    private var next: DownlinkMapper? = null

    fun mapEvent(
        type: SAMICoreCallBackEventType,
        data: SAMICoreBlock,
        context: SamiLinkContext
    ): List<FlowLinkMessage> {
        // first() throws if audioData is empty, so every block needs at least one item. A
        // non-event first item gives a null event rather than failing.
        val event = data.audioData.first() as? SAMICoreServerEvent
        val messages = mapSessionEvent(type, data, event, context)

        // The first mapper that yields any message wins. Later mappers never see that event.
        if (messages.isNotEmpty()) {
            return messages
        }

        // Nothing mapped here: hand the event to the next mapper in the chain
        next?.let {
            return it.mapEvent(type, data, context)
        }

        // Reached only at the tail of the chain when no mapper produced a message.
        return emptyList()
    }

    /**
     * Returns the argument rather than this, so a.setNext(b).setNext(c) builds the chain a→b→c.
     * Calling it again on the same mapper replaces its old successor.
     */
    fun setNext(mapper: DownlinkMapper): DownlinkMapper {
        next = mapper
        return mapper
    }

    protected abstract fun mapSessionEvent(
        type: SAMICoreCallBackEventType,
        data: SAMICoreBlock,
        event: SAMICoreServerEvent?,
        context: SamiLinkContext
    ): List<FlowLinkMessage>

    /**
     * Copies each non-null part into a fresh DownlinkBody. Parts left null stay unset, so calling
     * it with no arguments yields an empty body.
     */
    protected fun buildDownLinkBody(
        queryBeginBody: QueryBeginDownlinkBody? = null,
        queryUpdateBody: VuiDownlink.QueryUpdateDownlinkBody? = null,
        queryEndBody: VuiDownlink.QueryEndDownlinkBody? = null,
        replyBeginBody: VuiDownlink.ReplyBeginDownlinkBody? = null,
        replyUpdateBody: VuiDownlink.ReplyUpdateDownlinkBody? = null,
        replyEndBody: VuiDownlink.ReplyEndDownlinkBody? = null,
        commandReplyBody: VuiDownlink.CommandReplyDownlinkBody? = null,
        commonSignalBody: VuiDownlink.CommonSignalDownlinkBody? = null
    ): VuiDownlink.DownlinkBody {
        val builder = VuiDownlink.DownlinkBody.newBuilder()
        queryBeginBody?.let { builder.queryBeginDownlinkBody = it }
        queryUpdateBody?.let { builder.queryUpdateDownlinkBody = it }
        queryEndBody?.let { builder.queryEndDownlinkBody = it }
        replyBeginBody?.let { builder.replyBeginDownlinkBody = it }
        replyUpdateBody?.let { builder.replyUpdateDownlinkBody = it }
        replyEndBody?.let { builder.replyEndDownlinkBody = it }
        commandReplyBody?.let { builder.commandReplyDownlinkBody = it }
        commonSignalBody?.let { builder.commonSignalDownlinkBody = it }

        return builder.build()
    }

    /**
     * Returns null when the first item is not a server event. Otherwise it returns whatever
     * parseJsonObject makes of textMsg, and every builder below bails out with null on a null
     * result.
     */
    private fun parseTextMsg(block: SAMICoreBlock): JSONObject? {
        val event = block.audioData.first() as? SAMICoreServerEvent ?: return null
        return event.textMsg.parseJsonObject()
    }

    /**
     * org.json optString returns "" for a missing key, so absent ids become empty strings rather
     * than failures.
     */
    protected fun buildQueryBeginBody(data: SAMICoreBlock): QueryBeginDownlinkBody? {
        return parseTextMsg(data)?.let { parseJson ->
            QueryBeginDownlinkBody.newBuilder()
                .setQuestionId(parseJson.optString("question_id"))
                .setAsrTaskId(parseJson.optString("asr_task_id"))
                .build()
        }
    }

    protected fun buildQueryUpdateBody(
        data: SAMICoreBlock,
        asrTaskId: String
    ): QueryUpdateDownlinkBody? {
        return parseTextMsg(data)?.let { parseJson ->
            val results = parseJson.optJSONArray("results")?.optJSONObject(0) ?: return null
            QueryUpdateDownlinkBody.newBuilder()
                .setAsrResult(results.optString("text"))
                .setIsInterim(results.optBoolean("is_interim", true))
                .putAsrExtra(
                    "semantic_integrity_seg",
                    parseJson.optJSONObject("extra")?.optString("semantic_integrity_seg") ?: ""
                )
                .setAsrTaskId(asrTaskId)
                .build()
        }
    }

    /**
     * Missing keys fall back to org.json defaults: 0 for the longs and false for no_content.
     */
    protected fun buildQueryEndBody(data: SAMICoreBlock): QueryEndDownlinkBody? {
        return parseTextMsg(data)?.let { parseJson ->
            QueryEndDownlinkBody.newBuilder()
                .setUserDuration(parseJson.optLong("user_duration"))
                .setLastRespCostTime(parseJson.optLong("last_resp_cost_time"))
                .setNoContent(parseJson.optBoolean("no_content"))
                .setComfortWaitTime(parseJson.optLong("comfort_wait_time"))
                .build()
        }
    }

    /**
     * Despite the name, this builds a ReplyUpdateDownlinkBody in stage BEGIN, not a
     * ReplyBeginDownlinkBody, and it needs no input data.
     */
    protected fun buildReplyBeginBody(): ReplyUpdateDownlinkBody {
        return ReplyUpdateDownlinkBody.newBuilder()
            .setChildReplyType(ChildReplyType.REPLY_TEXT)
            .setReplyStage(ReplyStage.BEGIN)
            .build()
    }

    protected fun buildReplyUpdateBody(
        data: SAMICoreBlock
    ): ReplyUpdateDownlinkBody? {
        return parseTextMsg(data)?.let { parseJson ->
            val ttsTaskId = parseJson.optString("tts_task_id") ?: ""
            val withDrawContent = parseJson.optString("with_draw_content") ?: ""
            val modelType = parseJson.optString("model_type") ?: ""
            val isV3Tts = modelType == "v3"
            // The task is marked only when it has an id and the model is "v3". For example,
            // {"model_type":"v3","tts_task_id":""} marks nothing, but the three audio extras below
            // are still added with an empty id.
            if (ttsTaskId.isNotEmpty() && isV3Tts) {
                markTtsTask(ttsTaskId)
            }
            ReplyUpdateDownlinkBody.newBuilder()
                .setChildReplyType(ChildReplyType.REPLY_TEXT)
                .setReplyStage(ReplyStage.UPDATE)
                .setSeqId(parseJson.optString("seq_id"))
                .setContent(parseJson.optString("content"))
                .setMessageId(parseJson.optString("message_id"))
                .setConversationId(parseJson.optString("conversation_id"))
                .apply {
                    if (isV3Tts) {
                        putAudioExtra("tts_task_id", ttsTaskId)
                        putAudioExtra("with_draw_content", withDrawContent)
                        putAudioExtra("model_type", modelType)
                    }
                }
                .build()
        }
    }

    /**
     * Counterpart of buildReplyBeginBody: the same child type, in stage END, with no content.
     */
    protected fun buildReplyEndStageBody(): ReplyUpdateDownlinkBody {
        return ReplyUpdateDownlinkBody.newBuilder()
            .setChildReplyType(ChildReplyType.REPLY_TEXT)
            .setReplyStage(ReplyStage.END)
            .build()
    }

    /**
     * Builds a sentence-level reply whose fields all travel in audioExtra. Missing JSON keys
     * become "", and sentence_id is the current RequestIdHolder.requestId at call time.
     */
    protected fun buildSentenceReplyBody(
        data: SAMICoreBlock,
        stage: ReplyStage
    ): ReplyUpdateDownlinkBody? {
        return parseTextMsg(data)?.let { parseJson ->
            buildMap {
                put("sentence_id", RequestIdHolder.requestId)
                put("text", parseJson.optString("text"))
                put("tts_task_id", parseJson.optString("tts_task_id"))
                put("silence_context", parseJson.optString("silence_context"))
                put("with_draw_content", parseJson.optString("with_draw_content"))
                put("tts_content_scene", parseJson.optString("tts_content_scene"))
                put(
                    "message_id",
                    (data.audioData.first() as? SAMICoreServerEvent)?.messageId ?: ""
                )
            }.let { audioExtra ->
                ReplyUpdateDownlinkBody.newBuilder()
                    .setChildReplyType(ChildReplyType.REPLY_SENTENCE)
                    .setReplyStage(stage)
                    .putAllAudioExtra(audioExtra)
                    .build()
            }
        }
    }

    protected fun buildReplyEndBody(
        endType: ReplyEndType,
        data: SAMICoreBlock
    ): ReplyEndDownlinkBody? {
        // Returns null when textMsg cannot be parsed. Otherwise no_content defaults to false.
        return parseTextMsg(data)?.let {
            ReplyEndDownlinkBody.newBuilder()
                .setReplyEndType(endType)
                .setNoContent(it.optBoolean("no_content"))
                .build()
        }
    }

    /**
     * One CommandReply builder is reused for every entry and cleared after each addition, so
     * parameters never leak from one command into the next.
     */
    protected fun buildCommandReplyBody(data: SAMICoreBlock): CommandReplyDownlinkBody? {
        val builder = CommandReplyDownlinkBody.newBuilder()
        val commandReply = CommandReply.newBuilder()

        // Returns null only when the text or "command_list" is missing. An empty list gives a body
        // with no replies.
        val parseJson = parseTextMsg(data) ?: return null
        val commandList = parseJson.optJSONArray("command_list") ?: return null

        for (i in 0 until commandList.length()) {
            val commandJsonNode = commandList.optJSONObject(i)
            val commandType = commandJsonNode.optLong("command_type")
            val paramsNode = commandJsonNode.optJSONObject("param")
            // Entries without a "param" object are skipped entirely. Blank keys and blank values
            // are dropped. For example,
            // [{"command_type":3,"param":{"a":"1","b":""}},{"command_type":4}] gives one reply of
            // type 3 with params {a=1}.
            if (paramsNode != null){
                commandReply.commandType = commandType
                paramsNode.keys().forEach { key ->
                    if (!key.isNullOrBlank()) {
                        paramsNode.optString(key).let { value ->
                            if (!value.isNullOrBlank()) {
                                commandReply.putCommandParams(key, value)
                            }
                        }
                    }
                }
                builder.addCommandReply(commandReply.build())
                commandReply.clear()
            }
        }

        return builder.build()
    }

    protected fun buildCommonSignalBody(data: SAMICoreBlock): CommonSignalDownlinkBody? {
        // Lookup table from the numeric trigger_type in the JSON to a signal type. For example, 2
        // becomes WAIT_TRIGGERED, while a code missing from the table, such as 3, yields no
        // signal.
        val triggerTypeMapper = mapOf(
            1 to VuiCmd.CommonSignalType.HELLO_TRIGGERED,
            2 to VuiCmd.CommonSignalType.WAIT_TRIGGERED,
            4 to VuiCmd.CommonSignalType.HANGUP_TRIGGERED,
            5 to VuiCmd.CommonSignalType.AUTH_DENY_TRIGGERED,
            6 to VuiCmd.CommonSignalType.AUTH_SUCCESS_TRIGGERED,
            8 to VuiCmd.CommonSignalType.ONBOARDING_START_TRIGGERED,
            12 to VuiCmd.CommonSignalType.CONTINUE_TYPE_TRIGGERED,
            13 to VuiCmd.CommonSignalType.ANCS_SUMMARY_TRIGGERED
        )

        val parseJson = parseTextMsg(data)
        // This is null when the text cannot be parsed, and 0 when the key is absent. Neither is a
        // table key, so both paths return null below.
        val triggerType = parseJson?.optInt("trigger_type")
        FlowLinkLogger.logDebug("SamiDownLinkMapper", "receive triggerType:$triggerType")
        val signalType =
            triggerTypeMapper[triggerType] ?: return null

        return CommonSignalDownlinkBody.newBuilder()
            .setSignalType(signalType)
            .build()
    }

    /**
     * Wraps a custom signal as a COMMON_UNUSED common signal on the PUBLIC_SIGNAL channel, with
     * the model's JSON in extra. The status code is 0 when the event is null.
     */
    protected fun buildCustomSignalMessage(
        event: SAMICoreServerEvent?,
        customSignal: CustomSignalModel
    ) = FlowLinkMessage(
        false,
        cmd = VuiCmd.VUICMD.COMMON_SIGNAL_DOWNLINK,
        channelType = VuiCmd.ChannelType.PUBLIC_SIGNAL,
        data = DownlinkBody.newBuilder()
            .setCommonSignalDownlinkBody(
                CommonSignalDownlinkBody.newBuilder()
                    .setExtra(customSignal.toJson())
                    .setSignalType(VuiCmd.CommonSignalType.COMMON_UNUSED)
                    .build()
            ).build().toByteArray(),
        statusCode = event?.statusCode?.toLong() ?: 0L
    )
}
