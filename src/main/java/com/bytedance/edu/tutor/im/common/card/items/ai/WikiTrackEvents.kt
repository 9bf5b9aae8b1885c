/*
 * Builds wiki click tracking events and copies JSON tracking parameters into plain maps. Both
 * builders name the event "wiki_analysis" when the wiki has no type and "wiki_details" otherwise,
 * and both tag it "wiki_click". buildWikiDetailsEvent also adds the wiki id and fields taken from
 * the card message.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.applog.TrackHelper
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.question.WikiEntry
import com.bytedance.edu.tutor.track.TraceEvent2
import com.bytedance.edu.tutor.util.lightMapOf
import hippo.api.ai_tutor.conversation.kotlin.Intention
import org.json.JSONObject

fun buildWikiDetailsEvent(
    trackParams: JSONObject,
    wiki: WikiEntry,
    msg: BaseCardMsg? = null
): TraceEvent2 {
    return TrackHelper.logEvent(
        if (wiki.type == null) "wiki_analysis" else "wiki_details",
        logExtra = "wiki_click",
    ).apply {
        // The caller's params are added first, then the message fields, with the server tracking
        // pairs last.
        putParams(toMap(trackParams))
        putParams(lightMapOf {
            "wiki_id" to wiki.id.toString()
            "conversation_id" toNullable msg?.message?.conversationId?.toString()
            "uuid" toNullable msg?.msgUUID()?.toString()
            "message_id" toNullable msg?.message?.msgId?.toString()
            "msg_type" to msg?.serverCardType.toString()
            "msg_intend" to (msg?.cardExt?.intention?.value ?: Intention.Unknown.value).toString()
            msg?.cardExt?.eventTrackingServer?.forEach { (k, v) ->
                k to v
            }
        })
    }
}


fun buildWikiClickEvent(
    trackParams: JSONObject?,
    wiki: WikiEntry
): TraceEvent2 {
    return TrackHelper.logEvent(
        if (wiki.type == null) "wiki_analysis" else "wiki_details",
        logExtra = "wiki_click",
    ).apply {
        trackParams?.let { params ->
            putParams(toMap(params))
        }
        putParams(lightMapOf {
        })
    }
}

/**
 * Copies each top-level key with its value unchanged, so nested objects stay JSONObject. An empty
 * object gives an empty map.
 */
fun toMap(jsonObject: JSONObject): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    jsonObject.keys().forEach { key ->
        map[key] = jsonObject[key]
    }
    return map
}
