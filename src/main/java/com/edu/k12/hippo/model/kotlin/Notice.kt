/*
 * Describes one notice as Gson maps it: a required id, creation time, group and type, plus an
 * optional read flag and several nullable payload objects for different notice kinds.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only the first four fields lack defaults and must be passed when constructing in Kotlin; the
 * read flag and every payload default to null.
 */
data class Notice(
    @SerializedName("notice_id")
    var noticeId: Long,
    @SerializedName("create_time")
    var createTime: Long,
    @SerializedName("notice_group")
    var noticeGroup: NoticeGroup,
    @SerializedName("notice_type")
    var noticeType: NoticeType,
    @SerializedName("has_read")
    var hasRead: Boolean? = null,
    @SerializedName("turing_system_notice")
    var turingSystemNotice: TuringSystemNotice? = null,
    @SerializedName("turing_community_notice")
    var turingCommunityNotice: TuringCommunityNotice? = null,
    @SerializedName("turing_launcher_notice")
    var turingLauncherNotice: TuringLauncherNotice? = null,
    @SerializedName("turing_coin_notice")
    var turingCoinNotice: TuringCoinNotice? = null,
    @SerializedName("common_notice")
    var commonNotice: CommonNotify? = null,
    @SerializedName("live_tutor_notice")
    var liveTutorNotice: TuringLiveTutorNotice? = null,
    @SerializedName("feedback_reply_notice")
    var feedbackReplyNotice: TuringFeedbackReplyNotice? = null
):Serializable
