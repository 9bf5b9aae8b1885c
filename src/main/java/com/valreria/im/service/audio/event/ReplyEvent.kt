/*
 * Helpers over ChildReplyEvent that find its TTS task id, decide whether it is a v3 synthesis
 * task, and classify its type and stage. Task ids found to be v3 go into a shared LRU cache, so
 * later events of that task count as v3 even without model_type.
 */
package com.valreria.im.service.audio.event

import androidx.collection.LruCache
import com.valreria.im.internal.audio.proto.vui.VuiCmd

/**
 * Keeps up to 10 ids and evicts the least recently used; only the presence of a key matters.
 */
private val ttsTaskCache = LruCache<String, Boolean>(10)

/**
 * Returns the text body's tts_task_id, else the audio content's, else an empty string; empty
 * values are skipped.
 */
fun ChildReplyEvent.getTtsTaskId(): String {
    // 0. 优先从 reply_text 中拿 ttsTaskId
    val textReplyTtsTaskId = this.replyTextBody?.audioExtraMap?.get("tts_task_id")
    if (!textReplyTtsTaskId.isNullOrEmpty()) {
        return textReplyTtsTaskId
    }

    // 1. 如果无法获取，则取 audioContent 中返回的 ttsTaskID
    val audioReplyTtsTaskId = this.audioContent?.audioExtraMap?.get("tts_task_id")
    if (!audioReplyTtsTaskId.isNullOrEmpty()) {
        return audioReplyTtsTaskId
    }

    return ""
}

fun ChildReplyEvent.hasV3TtsTask(): Boolean {
    // 如果有TTsTaskId且该值在本地判断为v3合成任务，直接返回true
    var isV3Task = isTtsTaskCached(ttsTaskId = this.getTtsTaskId())

    // 1. 判断 replyText 是否包含 modelType 字段
    val textReplyExtraMap = this.replyTextBody?.audioExtraMap
    // model_type is read only on a cache miss, and an empty task id is never cached.
    if (!isV3Task && textReplyExtraMap?.isNotEmpty() == true) {
        val modelType = textReplyExtraMap["model_type"]
        isV3Task = modelType == "v3"
        if (isV3Task && this.getTtsTaskId().isNotEmpty()) {
            markTtsTask(ttsTaskId = this.getTtsTaskId())
        }
    }
    return isV3Task
}

fun markTtsTask(ttsTaskId: String) = ttsTaskCache.put(ttsTaskId, true)

fun isTtsTaskCached(ttsTaskId: String) = ttsTaskCache.get(ttsTaskId) != null

// Text Reply
fun ChildReplyEvent.isTextReply(): Boolean = this.childReplyType == VuiCmd.ChildReplyType.REPLY_TEXT

fun ChildReplyEvent.isTextUpdate() = isTextReply() && this.replyStage == VuiCmd.ReplyStage.UPDATE

// Sentence Reply
fun ChildReplyEvent.isSentenceReply(): Boolean = this.childReplyType == VuiCmd.ChildReplyType.REPLY_SENTENCE

fun ChildReplyEvent.isSentenceBegin() = isSentenceReply() && this.replyStage == VuiCmd.ReplyStage.BEGIN

fun ChildReplyEvent.isSentenceUpdate() = isSentenceReply() && this.replyStage == VuiCmd.ReplyStage.UPDATE
