/*
 * Extension functions on Conversation that store and read part-mute badge counts. The setters
 * write each count as a string both to the conversation's localKV and to IMConversationKvDao,
 * under the same key. The getters read only from localKV and parse the value back to Int.
 */
package com.bytedance.im.core.internal.utils

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.internal.db.IMConversationKvDao
import com.bytedance.im.core.proto.MuteBadgeCountInfo
import com.bytedance.im.core.proto.MuteMessageType
import com.bytedance.im.core.proto.MuteReadBadgeCountInfo

/**
 * Every non-null entry of type TYPE_PART_MUTE is written in list order, so with several matches
 * the last one's count remains. A null or empty list writes nothing.
 */
fun Conversation.setPartBadge(list: List<MuteBadgeCountInfo?>?) {
    MethodCollector.i(28433)
    if (list?.isNotEmpty() == true) {
        for (muteBadgeCountInfo in list) {
            if (muteBadgeCountInfo != null && muteBadgeCountInfo.message_type == MuteMessageType.TYPE_PART_MUTE) {
                // A null badge_count is passed on as null.
                val badgeCount = muteBadgeCountInfo.badge_count?.toString()
                localKV.put("part_mute_badge_count", badgeCount)
                ImLogger.log("usePartBadge save badge cid:$conversationId badgeCount:$badgeCount")
                IMConversationKvDao.setValue(conversationId, "part_mute_badge_count", badgeCount)
            }
        }
    }
    MethodCollector.o(28433)
}

fun Conversation.setPartReadBadge(list: List<MuteReadBadgeCountInfo?>?) {
    MethodCollector.i(28527)
    if (list?.isNotEmpty() == true) {
        for (muteReadBadgeCountInfo in list) {
            if (muteReadBadgeCountInfo != null && muteReadBadgeCountInfo.message_type == MuteMessageType.TYPE_PART_MUTE) {
                // The same last-match-wins rule as in setPartBadge applies here, with writing
                // delegated to setPartReadBadgeCount.
                setPartReadBadgeCount(muteReadBadgeCountInfo.read_badge_count)
            }
        }
    }
    MethodCollector.o(28527)
}

/**
 * Writes the count unconditionally, so a null count replaces any stored value with null.
 */
fun Conversation.setPartReadBadgeCount(badgeCount: Int?) {
    MethodCollector.i(28610)
    ImLogger.log("usePartBadge save readBadge cid:$conversationId badgeCount:$badgeCount")
    val readBadge = badgeCount?.toString()
    localKV.put("part_mute_read_badge_count", readBadge)
    IMConversationKvDao.setValue(conversationId, "part_mute_read_badge_count", readBadge)
    MethodCollector.o(28610)
}

fun Conversation.getPartBadge(): Int {
    MethodCollector.i(28652)
    val badgeCount = localKV.get("part_mute_badge_count")
    // A missing or non-numeric value, such as "abc", yields 0.
    val result = badgeCount?.toIntOrNull() ?: 0
    ImLogger.log("usePartBadge get badge cid:$conversationId badgeCount:$result")
    MethodCollector.o(28652)
    return result
}

fun Conversation.getPartReadBadge(): Int {
    MethodCollector.i(28770)
    val badgeCount = localKV.get("part_mute_read_badge_count")
    // Parsed the same way as getPartBadge, so a missing or non-numeric value also yields 0.
    val result = badgeCount?.toIntOrNull() ?: 0
    ImLogger.log("usePartBadge get readBadge cid:$conversationId badgeCount:$result")
    MethodCollector.o(28770)
    return result
}
