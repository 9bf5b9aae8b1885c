/*
 * Lists notice type codes: each constant keeps its integer in value and the same number as its
 * Gson serialized name, and findByValue turns a raw int back into a constant. Codes are spaced in
 * blocks rather than counted one by one, so most integers in the range map to nothing. For these,
 * such as 27 or 101, findByValue returns null, and callers must handle that null. A new type needs
 * the constant, a matching @SerializedName string and a findByValue branch, or lookups and Gson
 * will disagree.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class NoticeType(val value: Int) {
    @SerializedName("0")
    Unknown(0),

    @SerializedName("10")
    AQNotice(10),

    @SerializedName("20")
    CommunityPostBeCommentedNotice(20),

    @SerializedName("21")
    CommunityCommentBeRepliedNotice(21),

    @SerializedName("22")
    CommunityPostBeLikedNotice(22),

    @SerializedName("23")
    CommunityCommentBeLikedNotice(23),

    @SerializedName("24")
    CommunityPostBeDeletedNotice(24),

    @SerializedName("25")
    CommunityCommentBeDeletedNotice(25),

    @SerializedName("26")
    AqInteractiveNotice(26),

    @SerializedName("30")
    KonwledgeMapNotice(30),

    @SerializedName("40")
    SystemNotice(40),

    @SerializedName("50")
    CoinCenterNotice(50),

    @SerializedName("60")
    StudyTeamNotice(60),

    /**
     * CommonNotify here is 70, a different constant from NoticeGroup.CommonNotify (7): the two
     * enums share some names but not their codes.
     */
    @SerializedName("70")
    CommonNotify(70),

    @SerializedName("100")
    PetAdornMentNotice(100),

    /**
     * From here the codes run from 200 up while ordinals keep counting by one, so this constant
     * has ordinal 15 but value 200.
     */
    @SerializedName("200")
    TuringCommunityPostBeLikedNotice(200),

    @SerializedName("210")
    TuringLauncherNotice(210),

    @SerializedName("220")
    TuringCoinNewTaskNotice(220),

    @SerializedName("230")
    TuringSystemNotice(230),

    @SerializedName("231")
    TuringLiveTutorReadyNotice(231),

    @SerializedName("232")
    TuringFeedbackReplyNotice(232),

    @SerializedName("233")
    TuringSystemOnlyPushNotice(233),

    @SerializedName("234")
    TuringQuestionPaperGeneratedNotice(234),

    @SerializedName("240")
    TuringQATabNotice(240),

    @SerializedName("250")
    TuringSearchQANotice(250),

    @SerializedName("251")
    TuringEssayCorrectANotice(251),

    @SerializedName("252")
    TuringPaipiNotice(252),

    /**
     * By name, the 260 block pairs one for one with the 250 block: 260, 261 and 262 sit beside
     * 250, 251 and 252 (SearchQA, EssayCorrect, Paipi).
     */
    @SerializedName("260")
    TuringSearchQADetailNotice(260),

    @SerializedName("261")
    TuringEssayCorrectDetailNotice(261),

    @SerializedName("262")
    TuringPaipiDetailNotice(262),

    @SerializedName("350")
    TuringLiveTutorGeneratedNotice(350),

    @SerializedName("360")
    TuringAiLessonUGCReadyNotice(360);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            10 -> AQNotice
            20 -> CommunityPostBeCommentedNotice
            21 -> CommunityCommentBeRepliedNotice
            22 -> CommunityPostBeLikedNotice
            23 -> CommunityCommentBeLikedNotice
            24 -> CommunityPostBeDeletedNotice
            25 -> CommunityCommentBeDeletedNotice
            26 -> AqInteractiveNotice
            30 -> KonwledgeMapNotice
            40 -> SystemNotice
            50 -> CoinCenterNotice
            60 -> StudyTeamNotice
            70 -> CommonNotify
            100 -> PetAdornMentNotice
            200 -> TuringCommunityPostBeLikedNotice
            210 -> TuringLauncherNotice
            220 -> TuringCoinNewTaskNotice
            230 -> TuringSystemNotice
            231 -> TuringLiveTutorReadyNotice
            232 -> TuringFeedbackReplyNotice
            233 -> TuringSystemOnlyPushNotice
            234 -> TuringQuestionPaperGeneratedNotice
            240 -> TuringQATabNotice
            250 -> TuringSearchQANotice
            251 -> TuringEssayCorrectANotice
            252 -> TuringPaipiNotice
            260 -> TuringSearchQADetailNotice
            261 -> TuringEssayCorrectDetailNotice
            262 -> TuringPaipiDetailNotice
            // 350 and 360 stand alone after the 260 block, so every value from 263 to 349 returns
            // null.
            350 -> TuringLiveTutorGeneratedNotice
            360 -> TuringAiLessonUGCReadyNotice
            else -> null
        }
    }
}
