/*
 * Receives avatar updates from a flow and forwards each one, logged with the fragment's extra
 * info, to the fragment's avatar setter.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AvatarInfo
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class AvatarInfoCollector(private val fragment: SimilarResultFragment) : FlowCollector<AvatarInfo?> {
    override suspend fun emit(value: AvatarInfo?) {
        handleAvatar(value)
    }

    private fun handleAvatar(avatarInfo: AvatarInfo?) {
        ALog.i("[similar_page][SimilarOrWrongBookResultFragment]", "avatarFlow, avatar:${avatarInfo?.avatarContent}, extraInfo:${fragment.getExtraInfo()}.")
        // A null AvatarInfo passes null content on to setAvatar.
        fragment.setAvatar(avatarInfo?.avatarContent)
    }
}
