package com.bytedance.tutor.creation.util

import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import java.util.UUID

/** Ids that tie the tracking of one visit to a creation page, and of one creation session, together; and the tracked names of a post's tool and profile type. */
object CreationToolMapper {
    fun getSubPageVisitId(): String = UUID.randomUUID().toString()

    fun getCreateSessionId(): String = UUID.randomUUID().toString()

    /** The tool names the creation home tracks its tool clicks under; none for an unknown tool. */
    fun toCreationType(subType: CreativePicToolSubType?): String = when (subType) {
        CreativePicToolSubType.TextToPic -> "text_to_picture"
        CreativePicToolSubType.VoiceToPic -> "voice_to_picture"
        CreativePicToolSubType.Avatar -> "create_profile_photo"
        else -> ""
    }

    fun toCreationType(type: InspirationTokenType?): String = type?.name?.lowercase() ?: ""
}
